/*
 * Checks the feedback paths that end in a saved Report: the choose and send feedback screens, the
 * rate-us row of the conversations list with its star dialog, and the saveAsync extension. The
 * screen tests then read the stored Report back through Screens.report, matching on the feedback
 * type plus a predicate on its user or body, so a report from another test is not picked up.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.cloud.ConversationController;
import com.fenranex.indiandating.inlines.ParseObjectExtensionsKt;
import com.fenranex.indiandating.libs.fivestars.FiveStars;
import com.fenranex.indiandating.models.Report;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineItem;
import com.fenranex.indiandating.views.feedback.choose.ChooseFeedbackActivity;
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback from the user, saved as a Report.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSavedAndTheUserThanked() throws Exception {
        User user = Server.signUp("Tara", "female");
        Server.setOnServer("UserInfo", Server.userInfo(user).getObjectId(), "{\"admin\": true}");

        ChooseFeedbackActivity choose = Robolectric.buildActivity(ChooseFeedbackActivity.class).setup().get();
        // clickRow finds the row showing that text and clicks it; the choice must start
        // SendFeedbackActivity.
        Screens.clickRow(choose.findViewById(R.id.recyclerView), "Encontré un error");
        assertEquals(SendFeedbackActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // The send screen is built from a plain Intent, not the started one, so it runs with no
        // extras.
        SendFeedbackActivity send = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        send.findViewById(R.id.sendButtonRelativeLayout).performClick();
        // Sending with no reason chosen and no text keeps the screen open.
        assertFalse(send.isFinishing());

        ((CheckBox) send.findViewById(R.id.slowAndCrashCheckBox)).setChecked(true);
        ((CheckBox) send.findViewById(R.id.hardToUseCheckBox)).setChecked(true);
        // Checking the second box clears the first, so only one reason, hard to use, is kept.
        assertFalse(((CheckBox) send.findViewById(R.id.slowAndCrashCheckBox)).isChecked());
        ((EditText) send.findViewById(R.id.bodyEditText)).setText("  Too many steps ");
        // The body was set with spaces around it; the saved body below shows it is trimmed before
        // saving.
        send.findViewById(R.id.sendButtonRelativeLayout).performClick();
        assertTrue(send.isFinishing());
        assertEquals(send.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());

        // The report is matched by its user's id among feedback reports.
        Report report = Screens.report(Report.TYPE_FEEDBACK, r -> r.getUser() != null && user.getObjectId().equals(r.getUser().getObjectId()));
        assertEquals(Report.FEEDBACK_REASON_HARD_TO_USE, report.getReason());
        assertEquals("Too many steps", report.getBody());
        assertNotNull(report.getLanguage());
    }

    @Test
    public void rateUsSavesTheStarsAndTextAndIsNotShownAgain() throws Exception {
        List<String> partners = new ArrayList<>();
        // Five partners are signed up first and Ishaan last, so Ishaan is the logged user who
        // opens a conversation with each before the list loads.
        for (int i = 0; i < 5; i++) partners.add(Server.userInfo(Server.signUp("Partner" + i, "female")).getObjectId());
        User user = Server.signUp("Ishaan", "male");
        Server.setOnServer("UserInfo", Server.userInfo(user).getObjectId(), "{\"admin\": true}");
        for (String partner : partners) await(ConversationController.INSTANCE.create(partner));

        ConversationsListOfflineActivity activity = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row is found by the resource text with {app_name} replaced by hand, matching what
        // the row displays.
        View rateUs = Screens.clickRow(list, activity.getString(R.string.if_you_like_app_give_us_a_moment_and_give_us_five_stars_on_google_play)
                .replace("{app_name}", activity.getString(R.string.app_name)));
        rateUs.findViewById(R.id.rateButtonRelativeLayout).performClick();
        // Tapping rate marks the prompt as shown, the flag that keeps it from coming back.
        assertTrue(FiveStars.Companion.isAlreadyShown());

        AlertDialog stars = Screens.latestDialog();
        // A two-star rating confirmed once makes the same dialog offer a text box; the second
        // positive tap saves stars and text together.
        Screens.find(stars.getWindow().getDecorView(), RatingBar.class).setRating(2);
        stars.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.find(stars.getWindow().getDecorView(), EditText.class).setText("More people nearby " + user.getObjectId());
        stars.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ishaan's id in the text makes the body unique, so the predicate finds only this report.
        Report report = Screens.report(Report.TYPE_FEEDBACK, r -> ("More people nearby " + user.getObjectId()).equals(r.getBody()));
        assertEquals(user.getObjectId(), report.getUser().getObjectId());
        assertEquals(2, report.getInt(Report.FIELD_STARS));

        // The first row must stop being the RateUs type, so the prompt is gone from the list.
        Server.waitFor(() -> list.getAdapter().getItemViewType(0) != ConversationsListOfflineItem.Type.RateUs);
    }

    @Test
    public void saveAsyncGivesTheSavedObject() {
        Report report = new Report();
        // initFeedback takes the portal and a body; saveAsync must resolve to the very instance it
        // saved, which then has an objectId.
        report.initFeedback(await(Application.getInstance().getPortalAsync()), "Nice");
        assertSame(report, await(ParseObjectExtensionsKt.saveAsync(report)));
        assertNotNull(report.getObjectId());
    }
}
