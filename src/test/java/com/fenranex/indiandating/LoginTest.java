package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.user.login.email.EmailLoginActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

/**
 * E-mail sign-up against the running servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MAIN = "com.fenranex.indiandating.views.MainActivity";

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The window of the bottom sheet that the activity shows. */
    private static View sheet(FragmentActivity activity) {
        Screens.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        throw new AssertionError("no sheet");
    }

    /** Picks a photo from the gallery that the sign-up's media picker starts. */
    private static void choosePhoto(EmailLoginActivity activity) throws IOException {
        activity.findViewById(R.id.profilePhotoRelativeLayout).performClick();
        Screens.click(sheet(activity), activity.getString(R.string.gallery));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.idle();
    }

    private static EmailLoginActivity emailForm() {
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        await(Application.getInstance().getPortalAsync());
        Screens.idle();
        return activity;
    }

    private static void fill(EmailLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void createAccount(EmailLoginActivity activity) {
        activity.findViewById(R.id.createAccountButton).performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void newUserSignsUpWithEmail() throws Exception {
        ParseUser.logOut();
        EmailLoginActivity activity = emailForm();

        // the form is checked in order, one message at a time
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.choose_your_profile_photo), Screens.snackbar(activity));
        choosePhoto(activity);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.enter_your_name), Screens.snackbar(activity));
        fill(activity, R.id.nameEditText, "Anjali");
        fill(activity, R.id.lastNameEditText, "Rao");
        fill(activity, R.id.emailEditText, "anjali.example.com");
        fill(activity, R.id.passwordEditText, "   ");
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.invalid_email), Screens.snackbar(activity));
        String email = "anjali-" + UUID.randomUUID() + "@example.com";
        fill(activity, R.id.emailEditText, email);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.enter_your_password), Screens.snackbar(activity));
        fill(activity, R.id.passwordEditText, Server.PASSWORD);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.enter_your_birthday), Screens.snackbar(activity));
        activity.findViewById(R.id.birthdayButton).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 25;
        Screens.pickDate(year, Calendar.JANUARY, 1);
        activity.findViewById(R.id.createAccountButton).performClick();
        assertEquals(activity.getString(R.string.choose_your_gender), Screens.snackbar(activity));
        activity.findViewById(R.id.femaleRadioButton).performClick();

        createAccount(activity);
        assertEquals(MAIN, started(Screens.nextStarted(activity)));

        User user = User.Companion.getLoggedUser();
        assertEquals(email, user.getUsername());
        user.fetch();
        assertEquals("Anjali", user.getDisplayName());
        assertEquals(25, user.getInt("age"));
        assertNotNull(user.getProfilePhoto());
        UserInfo userInfo = Server.userInfo(user);
        assertEquals("female", userInfo.getGender());
        assertFalse(userInfo.isProfileComplete());

        // the same e-mail cannot sign up again
        ParseUser.logOut();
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
        Server.waitFor(() -> again.getString(R.string.email_already_taken).equals(Screens.snackbar(again)));
        assertFalse(User.Companion.isLogged());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
