/*
 * Checks that Home, once the profile fields are set on the server, starts the welcome intro, walks
 * its four slides with the Next and Done buttons, and then checks that the shown flag is saved and
 * that open starts the intro again only when forced. currentSlideTitle reads the title from
 * whichever slide fragment is resumed.
 */
package com.fenranex.indiandating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenranex.indiandating.libs.SharedPreferencesHelper;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.fenranex.indiandating.views.intro.welcome.WelcomeIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The welcome intro that Home opens once the profile is complete: its slides and the flag that keeps
 * it from showing again.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeIntroTest {

    /** The title of the slide in front: the pager resumes that one only. */
    private static String currentSlideTitle(WelcomeIntroActivity intro) {
        for (Fragment slide : intro.getSupportFragmentManager().getFragments()) {
            if (slide.isResumed()) return ((TextView) slide.requireView().findViewById(R.id.titleTextView)).getText().toString();
        }
        // Null when no slide is resumed, so the title assertion fails with the expected text
        // shown.
        return null;
    }

    @Test
    public void homeShowsTheSlidesOnceTheProfileIsCompleteAndDoneRecordsThem() throws Exception {
        // The flag starts out false, so Home is free to open the intro.
        assertFalse(SharedPreferencesHelper.getInstance().isWelcomeIntroShown());
        UserInfo userInfo = Server.userInfo(Server.signUp("Ira", "female"));
        // Birthday, age range and relationship type are written straight to the server to complete
        // the profile, which is what makes Home start the intro.
        Server.setOnServer("UserInfo", userInfo.getObjectId(), "{\"birthday\": {\"__type\": \"Date\", \"iso\": \"1995-05-05T00:00:00.000Z\"},"
                + " \"settingsDiscoveryAgeMin\": 25, \"settingsDiscoveryAgeMax\": 35, \"settingsDiscoveryLookingForRelationship\": \"serious\"}");
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        // assertStarted checks that Home started the intro and hands back its intent, so the intro
        // is built from what Home sent.
        WelcomeIntroActivity intro = Robolectric.buildActivity(WelcomeIntroActivity.class, Members.assertStarted(home, WelcomeIntroActivity.class)).setup().get();
        View window = intro.getWindow().getDecorView();
        int[] titles = {R.string.find_out_if_you_like_someone_that_likes_you, R.string.swipe_to_the_right_if_you_like_who_you_see,
                R.string.swipe_to_the_left_if_you_pass, R.string.tap_on_a_user_photo_to_see_their_profile_and_learn_more_about_them};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(intro.getString(titles[i]), currentSlideTitle(intro));
            // With four titles, the steps i = 0, 1 and 2 click Next, and i = 3 clicks Done on the
            // last slide.
            Screens.click(window, i < titles.length - 1 ? "Next" : "Done");
        }

        assertTrue(intro.isFinishing());
        assertEquals(WelcomeIntroActivity.Companion.getRESULT_CLOSED(), shadowOf(intro).getResultCode());
        assertTrue(SharedPreferencesHelper.getInstance().isWelcomeIntroShown());

        // shown once: open starts it again only when forced
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without force, the saved flag keeps open from starting anything, so the next started
        // activity is null.
        WelcomeIntroActivity.Companion.open(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        WelcomeIntroActivity.Companion.open(host, true);
        assertEquals(WelcomeIntroActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
