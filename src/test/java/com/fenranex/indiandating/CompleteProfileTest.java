/*
 * Robolectric tests of the forced profile-completion screen: a fresh user is signed up with a
 * gender, the screen is opened, and taps, a date pick and a slider drag fill in the form. Continue
 * checks gender, birthday, looked-for gender and relationship kind in that order and shows a
 * snackbar for the first one missing. A complete form starts MainActivity and finishes the screen.
 * The saved UserInfo is then fetched again until each separate save has arrived. Back is shown to
 * be refused with a toast.
 */
package com.fenranex.indiandating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.user.completeprofile.CompleteProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The forced profile completion against the running servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    /**
     * Any gender other than male waits on the female button, and the activity is returned only
     * after the loaded gender shows, so tests do not race the initial load.
     */
    static CompleteProfileActivity open(String gender) throws Exception {
        Server.signUp("Kiran", gender);
        CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        // the stored gender lights its button once the user info is loaded
        int button = gender.equals("male") ? R.id.youAreMaleButton : R.id.youAreFemaleButton;
        Server.waitFor(() -> "enable".equals(activity.findViewById(button).getTag()));
        return activity;
    }

    /**
     * Fetched again on each call, so conditions polling it see later saves.
     */
    private static UserInfo stored() {
        return Server.userInfo(User.Companion.getLoggedUser());
    }

    @Test
    public void newUserCompletesTheProfile() throws Exception {
        CompleteProfileActivity activity = open("female");
        // A freshly signed-up user starts with an incomplete profile.
        assertFalse(stored().isProfileComplete());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Man", "Woman", "Men", "Women")));

        // Continue checks the form in order: the birthday is missing first
        activity.findViewById(R.id.continueButton).performClick();
        // Only the first gap is reported, and gender is already set from sign-up, so the birthday
        // comes first.
        assertEquals(activity.getString(R.string.enter_your_birthday), Screens.snackbar(activity));

        activity.findViewById(R.id.birthdayButton).performClick();
        Screens.pickDate(1995, Calendar.JUNE, 10);

        // a female user looks for men from sign-up on; she adds women, then picks "fun"
        activity.findViewById(R.id.lookingForFemaleButton).performClick();
        activity.findViewById(R.id.toFunButton).performClick();

        // the age range: the lower thumb is dragged to the middle of the 18..65 scale
        View slider = activity.findViewById(R.id.ageRangeMultiSlider);
        long t = SystemClock.uptimeMillis();
        // Touch down at the left edge, where the lower thumb sits, then move to half the width;
        // both events share one timestamp.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        String range = ((TextView) activity.findViewById(R.id.ageRangeTextView)).getText().toString();
        // The text reads like "N - 65+", and the number before the first space is the lower age;
        // half of 18..65 is 41.5, and the open 30..50 window accepts values around that midpoint.
        int ageMin = Integer.parseInt(range.substring(0, range.indexOf(' ')));
        assertTrue(range, ageMin > 30 && ageMin < 50 && range.endsWith(" - 65+"));

        activity.findViewById(R.id.continueButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenranex.indiandating.views.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // each choice is its own save, still on its way
        Server.waitFor(() -> stored().getSettingsDiscoveryAgeMin() == ageMin && stored().getSettingsDiscoveryShowWomen() && stored().isProfileComplete());
        UserInfo userInfo = stored();
        assertEquals("female", userInfo.getGender());
        assertEquals(UserInfo.Companion.getLOOKING_FOR_RELATIONSHIP_FUN(), userInfo.getSettingsDiscoveryDiscoveryLookingForRelationship());
        assertTrue(userInfo.getSettingsDiscoveryShowMen() && userInfo.getSettingsDiscoveryShowWomen());
        // The upper end was not dragged and stays at 65.
        assertEquals(65, userInfo.getSettingsDiscoveryAgeMax());
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(userInfo.getBirthday());
        assertEquals(1995, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, birthday.get(Calendar.MONTH));
    }

    @Test
    public void backIsRefused() throws Exception {
        CompleteProfileActivity activity = open("male");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The toast must match the resource string.
        assertEquals(activity.getString(R.string.please_complete_your_profile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearedChoicesAreAskedForAgain() throws Exception {
        CompleteProfileActivity activity = open("male");

        // tapping the chosen gender clears it, and Continue asks for it first
        activity.findViewById(R.id.youAreMaleButton).performClick();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(R.string.choose_your_gender), Screens.snackbar(activity));
        // Nothing is started while a required choice is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // with gender and birthday given, a cleared looked-for gender stops Continue
        activity.findViewById(R.id.youAreMaleButton).performClick();
        activity.findViewById(R.id.birthdayButton).performClick();
        Screens.pickDate(1990, Calendar.FEBRUARY, 1);
        // For this male user the looked-for female choice is already on, so this tap clears it.
        activity.findViewById(R.id.lookingForFemaleButton).performClick();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(R.string.choose_gender_you_are_looking_for), Screens.snackbar(activity));

        // then the relationship kind is the last one asked for
        activity.findViewById(R.id.lookingForFemaleButton).performClick();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(R.string.choose_kind_of_relationship_what_you_are_looking_for), Screens.snackbar(activity));
        // With every earlier item filled in, only the missing relationship kind is reported, and
        // still no activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
