/*
 * Robolectric tests that drive the launch screen, the login screen, the e-mail sign-up and login
 * form and the Facebook login button, checking which screen each step starts and what ends up
 * stored through Parse. The Parse session is shared state across steps, so most tests call
 * ParseUser.logOut first and grant ACCESS_NETWORK_STATE before anything saves the device
 * installation. The private helpers build the e-mail form, open its bottom sheet, feed it a
 * gallery photo, fill fields and confirm the privacy dialog. Tests call them in that order: form,
 * photo, fields, then createAccount.
 */
package com.fenranex.indiandating;

import static android.os.Looper.getMainLooper;
import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.NewAppData;
import com.fenranex.indiandating.models.Installation;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.MainActivity;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.fenranex.indiandating.views.user.completeprofile.CompleteProfileActivity;
import com.fenranex.indiandating.views.user.login.LoginActivity;
import com.fenranex.indiandating.views.user.login.email.EmailLoginActivity;
import com.parse.ParseUser;
import com.robohorse.pagerbullet.PagerBullet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

/**
 * Start, the login screen, e-mail sign-up and Facebook login against the running servers'
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Compared with the class name of started intents, as returned by started.
     */
    private static final String HOME = HomeSectionsActivity.class.getName();

    /**
     * Needs an explicit intent: an intent with no component makes getComponent return null and
     * this throws NullPointerException.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startLeadsToLoginOrHome() throws Exception {
        // With no session, MainActivity must route to LoginActivity.
        ParseUser.logOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(main)));

        // logged in: home, after the user's info is loaded and the installation saved (which
        // needs the permission that installing the app grants)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Signing up leaves a session behind, so the next MainActivity routes home instead of to
        // login.
        Server.signUp("Dev", "male");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HOME, started(Screens.nextStarted(main)));
        // Polls until the installation has a server id, so its background save has finished before
        // the test goes on.
        Server.waitFor(() -> Installation.Companion.getDeviceInstallation().getObjectId() != null);

        // from login, home opens at once with the extras that login forwards
        Intent fromLogin = new Intent().putExtra(LoginActivity.CAME_FROM_LOGIN, true)
                .putExtra("type", LoginActivity.TYPE_OPEN_MY_PROFILE_FROM_LOGIN);
        // Read straight from the shadow with no waiting, since home must be started during setup
        // itself.
        main = Robolectric.buildActivity(MainActivity.class, fromLogin).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HOME, started(home));
        // The "type" extra reaches home unchanged.
        assertEquals(LoginActivity.TYPE_OPEN_MY_PROFILE_FROM_LOGIN, home.getStringExtra("type"));
        // so does a message notification's
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "newMessage")).setup().get();
        // A "type" of "newMessage" alone, without CAME_FROM_LOGIN, is enough to route home
        // directly.
        assertEquals(HOME, started(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void loginScreenShowsTutorialPolicyAndOptions() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View window = login.getWindow().getDecorView();

        // PagerBullet wraps a ViewPager; the pages and their adapter live on that inner pager.
        ViewPager pager = ((PagerBullet) login.findViewById(R.id.pagerBullet)).getViewPager();
        int[] titles = {R.string.find_interesting_people_close_to_you, R.string.swipe_to_the_right_if_you_like_who_you_see,
                R.string.find_out_if_the_other_person_likes_you_too, R.string.chat_with_the_person_you_like_to_know_more};
        // One tutorial page per title, so four pages.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Jumping without smooth scrolling, then idling, lets the page lay out so its text
            // shows up in the window's texts.
            pager.setCurrentItem(i, false);
            Screens.idle();
            assertTrue(Screens.texts(window).contains(login.getString(titles[i])));
        }
        Spanned disclaimer = (Spanned) ((TextView) login.findViewById(R.id.loginDisclaimerTextView)).getText();
        // Exactly two links in the disclaimer; no "{" left means every brace in the source text
        // has been replaced.
        assertEquals(2, disclaimer.getSpans(0, disclaimer.length(), URLSpan.class).length);
        assertFalse(disclaimer.toString().contains("{"));

        // "more options" offers the e-mail login
        login.findViewById(R.id.more_options_button_relative_layout).performClick();
        // The option is found by its visible text inside the sheet's window.
        Screens.click(sheet(login), login.getString(R.string.login_with_email));
        assertEquals(EmailLoginActivity.class.getName(), started(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void facebookLoginAsksForThePolicyAndShowsItsError() {
        // Logged out so that isLogged at the end reflects only this Facebook attempt.
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // declining the privacy policy starts nothing
        login.findViewById(R.id.facebook_login_button_relative_layout).performClick();
        // The latest dialog is the privacy prompt that the Facebook button opens.
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.to_continue_you_have_to_accept_our_privacy_policy),
                ((TextView) policy.findViewById(android.R.id.message)).getText().toString());
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A null snackbar shows that declining started no login attempt at all.
        assertNull(Screens.snackbar(login));

        // accepting it runs the Facebook login, which cannot reach Facebook here
        login.findViewById(R.id.facebook_login_button_relative_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The generic error snackbar appears, and neither a session nor a new screen results.
        assertEquals(login.getString(R.string.an_error_has_occurred), Screens.snackbar(login));
        assertFalse(User.Companion.isLogged());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The window of the bottom sheet that the activity shows. */
    private static View sheet(FragmentActivity activity) {
        // Idling first lets pending fragment transactions commit, so the sheet fragment is already
        // in the fragment manager.
        Screens.idle();
        // The first DialogFragment found is taken as the sheet; its dialog's decor view is the
        // root the callers search for texts.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        // Fails the test with a plain message when no dialog fragment was shown.
        throw new AssertionError("no sheet");
    }

    /** Picks a photo from the gallery that the sign-up's media picker starts. */
    private static void choosePhoto(EmailLoginActivity activity) throws IOException {
        // The photo area opens a sheet whose gallery option starts the picker intent read below.
        activity.findViewById(R.id.profilePhotoRelativeLayout).performClick();
        Screens.click(sheet(activity), activity.getString(R.string.gallery));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A real 64 by 64 PNG on disk, so the picker's result points to a decodable image file.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's intent as the gallery would, with RESULT_OK and the file's Uri; the
        // idle afterwards lets the activity handle it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.idle();
    }

    private static EmailLoginActivity emailForm() {
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // Waits for the application's portal load to complete before idling, so the form runs with
        // the portal available.
        await(Application.getInstance().getPortalAsync());
        Screens.idle();
        return activity;
    }

    private static void fill(EmailLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void createAccount(EmailLoginActivity activity) {
        // Needs a fully valid form: only then does the click open the privacy dialog whose
        // positive button is pressed next.
        activity.findViewById(R.id.createAccountButton).performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void newUserSignsUpWithEmail() throws Exception {
        ParseUser.logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        EmailLoginActivity activity = emailForm();

        // the form is checked in order, one message at a time
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.choose_your_profile_photo), Screens.snackbar(activity));
        choosePhoto(activity);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.enter_your_name), Screens.snackbar(activity));
        fill(activity, R.id.nameEditText, "Anjali");
        fill(activity, R.id.lastNameEditText, "Rao");
        // Without an "@", the e-mail is rejected before the password is looked at.
        fill(activity, R.id.emailEditText, "anjali.example.com");
        fill(activity, R.id.passwordEditText, "   ");
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.invalid_email), Screens.snackbar(activity));
        // A random UUID makes the address new on every run, so sign-up never collides with
        // accounts left by earlier runs.
        String email = "anjali-" + UUID.randomUUID() + "@example.com";
        fill(activity, R.id.emailEditText, email);
        activity.findViewById(R.id.createAccountButton).performClick();
        // A password of three spaces counts as empty, so once the e-mail is valid this message
        // appears.
        assertEquals(activity.getString(R.string.enter_your_password), Screens.snackbar(activity));
        fill(activity, R.id.passwordEditText, Server.PASSWORD);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.enter_your_birthday), Screens.snackbar(activity));
        activity.findViewById(R.id.birthdayButton).performClick();
        // January 1 of the year 25 years back has always already passed in the current year, so
        // the age comes out at exactly 25, as asserted below.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 25;
        Screens.pickDate(year, Calendar.JANUARY, 1);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.choose_your_gender), Screens.snackbar(activity));
        activity.findViewById(R.id.femaleRadioButton).performClick();

        createAccount(activity);
        Intent main = Screens.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), started(main));

        User user = User.Companion.getLoggedUser();
        assertEquals(email, user.getUsername());
        // Fetching reloads the user from the server, so fields set during sign-up, such as age and
        // display name, are read back as stored.
        user.fetch();
        // The display name is the first name alone, even though a last name was entered.
        assertEquals("Anjali", user.getDisplayName());
        assertEquals(25, user.getInt("age"));
        assertNotNull(user.getProfilePhoto());
        UserInfo userInfo = Server.userInfo(user);
        assertEquals("female", userInfo.getGender());
        // The incomplete profile is what later makes home start CompleteProfileActivity.
        assertFalse(userInfo.isProfileComplete());
        // the device's app and portal are recorded, as the language settings read them
        Server.waitFor(() -> Installation.Companion.getDeviceInstallation().getPortal() != null);

        // from there home opens and asks for the rest of the profile
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent home = Screens.nextStarted(splash);
        assertEquals(HOME, started(home));
        HomeSectionsActivity homeActivity = Robolectric.buildActivity(HomeSectionsActivity.class, home).setup().get();
        assertEquals(CompleteProfileActivity.class.getName(), started(Screens.nextStarted(homeActivity)));

        // the same e-mail cannot sign up again
        ParseUser.logOut();
        // A fresh form, filled with the same e-mail but different other fields.
        EmailLoginActivity again = emailForm();
        choosePhoto(again);
        fill(again, R.id.nameEditText, "Anjali");
        fill(again, R.id.lastNameEditText, "Rao");
        fill(again, R.id.emailEditText, email);
        fill(again, R.id.passwordEditText, "another password");
        again.findViewById(R.id.birthdayButton).performClick();
        Screens.pickDate(year, Calendar.JANUARY, 1);
        again.findViewById(R.id.maleRadioButton).performClick();
        createAccount(again);
        // The refusal arrives asynchronously from the server, so the snackbar is polled for rather
        // than read at once.
        Server.waitFor(() -> again.getString(R.string.email_already_taken).equals(Screens.snackbar(again)));
        assertFalse(User.Companion.isLogged());
        assertNull(shadowOf(again).getNextStartedActivity());

        // it logs in with its password, and a wrong or empty one is refused
        fill(again, R.id.loginEmailEditText, email);
        // Login checks its own fields in turn: with an e-mail but no password it asks for the
        // password first.
        again.findViewById(R.id.loginButton).performClick();
        assertEquals(again.getString(R.string.enter_your_password), Screens.snackbar(again));
        fill(again, R.id.loginPasswordEditText, "another password");
        again.findViewById(R.id.loginButton).performClick();
        // A password other than the one used at sign-up is refused, and no session is left behind.
        Server.waitFor(() -> again.getString(R.string.wrong_email_or_password).equals(Screens.snackbar(again)));
        assertFalse(User.Companion.isLogged());
        fill(again, R.id.loginPasswordEditText, Server.PASSWORD);
        again.findViewById(R.id.loginButton).performClick();
        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(again)));
        // The login reaches the same account created above, compared by server id.
        assertEquals(user.getObjectId(), User.Companion.getLoggedUser().getObjectId());
    }

    /** The whole form, filled for a woman of 25. */
    private static void fillForm(EmailLoginActivity activity, String email) throws IOException {
        // Same field order as the checks in the form, so every check passes and createAccount
        // finds the policy dialog.
        choosePhoto(activity);
        fill(activity, R.id.nameEditText, "Leela");
        fill(activity, R.id.lastNameEditText, "Nair");
        fill(activity, R.id.emailEditText, email);
        fill(activity, R.id.passwordEditText, Server.PASSWORD);
        activity.findViewById(R.id.birthdayButton).performClick();
        Screens.pickDate(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.JANUARY, 1);
        activity.findViewById(R.id.femaleRadioButton).performClick();
    }

    @Test
    public void aFailedUserDataStepSaysSoAndTheNextTryFinishesTheAccount() throws Exception {
        ParseUser.logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        EmailLoginActivity activity = emailForm();
        String email = "leela-" + UUID.randomUUID() + "@example.com";
        fillForm(activity, email);

        // the account is signed up, and its session ends before its user data is made
        activity.findViewById(R.id.createAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the policy click, which starts the sign-up in the
        // background.
        shadowOf(getMainLooper()).idle();
        // Polls for up to 30 seconds until sign-up has produced a current user, so the session is
        // ended between sign-up and the user-data step.
        long end = System.currentTimeMillis() + 30_000;
        while (ParseUser.getCurrentUser() == null && System.currentTimeMillis() < end) Thread.sleep(10);
        Server.endSession();
        // The user-data step fails without a session and shows the generic error snackbar.
        Server.waitFor(() -> activity.getString(R.string.an_error_has_occurred).equals(Screens.snackbar(activity)));

        // with the session back, as when the network returns, the next try finishes the account
        ParseUser.logIn(email, Server.PASSWORD);
        createAccount(activity);
        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(activity)));
        // Gender, part of the user data, is stored by the retry.
        assertEquals("female", Server.userInfo(User.Companion.getLoggedUser()).getGender());
    }

    @Test
    public void signUpGoesOnThoughThePortalFailedToLoadAsTheFormOpened() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The signup is only a way to obtain a session, which is then ended so the portal request
        // made when the form opens fails.
        Server.signUp("Gopal", "male");
        Server.endSession();
        // Flushing NewAppData clears what is held there, so the portal has to be loaded again from
        // the server instead of being found in memory.
        NewAppData.instance.flush();
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // Confirms that the portal load really failed before the form is used.
        Server.awaitError(Application.getInstance().getPortalAsync());
        // Logged out so that createAccount signs up a new account instead of acting on the Gopal
        // session.
        ParseUser.logOut();
        fillForm(activity, "gopal-" + UUID.randomUUID() + "@example.com");

        createAccount(activity);
        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(activity)));
        User user = User.Companion.getLoggedUser();
        user.fetch();
        // The photo is stored even though the portal failed to load when the form opened.
        assertNotNull(user.getProfilePhoto());
    }
}
