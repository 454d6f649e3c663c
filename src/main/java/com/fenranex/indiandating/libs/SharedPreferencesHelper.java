/*
 * Each getter reads one key of the private "app" preferences file with its own default, and each
 * setter writes that key with apply(). apply() updates the in-memory values at once and writes to
 * disk in the background. getInstance builds a new helper on the application context on every
 * call, so helpers share nothing but the file.
 */
package com.fenranex.indiandating.libs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenranex.indiandating.base.Application;

/**
 * The app's own flags and cached ids, kept in one preferences file.
 */
public class SharedPreferencesHelper {
    /**
     * Name of the preferences file; changing it starts from empty values and leaves the old file
     * unread.
     */
    private static final String NAME = "app";
    private static final String KEY_USER_INFO_ID = "userInfoId";
    private static final String KEY_INTRO_LIKE_OR_NOT_TAP_RIGHT = "introLikeOrNotTapRightShown";
    private static final String KEY_INTRO_LIKE_OR_NOT_TAP_LEFT = "introLikeOrNotTapLeftShown";
    private static final String KEY_WELCOME_INTRO_SHOWN = "welcomeIntroShown";
    private static final String KEY_CONVERSATIONS_LIST_APP_OF_THE_DAY = "conversationsListAppOfTheDay";

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance() {
        // The application context is used, so no helper holds on to an activity.
        return new SharedPreferencesHelper(Application.getInstance());
    }

    public String getUserInfoId() {
        // Null until an id has been stored.
        return preferences.getString(KEY_USER_INFO_ID, null);
    }

    public void setUserInfoId(String userInfoId) {
        // Passing null removes the key, so getUserInfoId returns null again.
        preferences.edit().putString(KEY_USER_INFO_ID, userInfoId).apply();
    }

    public boolean getIntroLikeOrNotTapRightShown() {
        // False until the setter has stored true.
        return preferences.getBoolean(KEY_INTRO_LIKE_OR_NOT_TAP_RIGHT, false);
    }

    public void setIntroLikeOrNotTapRightShown(boolean shown) {
        preferences.edit().putBoolean(KEY_INTRO_LIKE_OR_NOT_TAP_RIGHT, shown).apply();
    }

    public boolean getIntroLikeOrNotTapLeftShown() {
        return preferences.getBoolean(KEY_INTRO_LIKE_OR_NOT_TAP_LEFT, false);
    }

    public void setIntroLikeOrNotTapLeftShown(boolean shown) {
        preferences.edit().putBoolean(KEY_INTRO_LIKE_OR_NOT_TAP_LEFT, shown).apply();
    }

    public boolean isWelcomeIntroShown() {
        return preferences.getBoolean(KEY_WELCOME_INTRO_SHOWN, false);
    }

    public void setIsWelcomeIntroShown(boolean shown) {
        preferences.edit().putBoolean(KEY_WELCOME_INTRO_SHOWN, shown).apply();
    }

    /**
     * True until the app of the day has been seen.
     */
    public boolean mustShowConversationsListAppOfTheDay() {
        // Defaults to true, so a fresh install shows it until the setter stores false.
        return preferences.getBoolean(KEY_CONVERSATIONS_LIST_APP_OF_THE_DAY, true);
    }

    public void setMustShowConversationsListAppOfTheDay(boolean mustShow) {
        preferences.edit().putBoolean(KEY_CONVERSATIONS_LIST_APP_OF_THE_DAY, mustShow).apply();
    }
}
