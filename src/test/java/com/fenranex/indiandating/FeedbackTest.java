package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.inlines.ParseObjectExtensionsKt;
import com.fenranex.indiandating.models.Report;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.views.feedback.choose.ChooseFeedbackActivity;
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        Screens.clickRow(choose.findViewById(R.id.recyclerView), "Encontré un error");
        assertEquals(SendFeedbackActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        SendFeedbackActivity send = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        send.findViewById(R.id.sendButtonRelativeLayout).performClick();
        assertFalse(send.isFinishing());

        ((CheckBox) send.findViewById(R.id.slowAndCrashCheckBox)).setChecked(true);
        ((CheckBox) send.findViewById(R.id.hardToUseCheckBox)).setChecked(true);
        assertFalse(((CheckBox) send.findViewById(R.id.slowAndCrashCheckBox)).isChecked());
        ((EditText) send.findViewById(R.id.bodyEditText)).setText("  Too many steps ");
        send.findViewById(R.id.sendButtonRelativeLayout).performClick();
        assertTrue(send.isFinishing());
        assertEquals(send.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());

        Report report = Screens.report(Report.TYPE_FEEDBACK, r -> r.getUser() != null && user.getObjectId().equals(r.getUser().getObjectId()));
        assertEquals(Report.FEEDBACK_REASON_HARD_TO_USE, report.getReason());
        assertEquals("Too many steps", report.getBody());
        assertNotNull(report.getLanguage());
    }

    @Test
    public void saveAsyncGivesTheSavedObject() {
        Report report = new Report();
        report.initFeedback(await(Application.getInstance().getPortalAsync()), "Nice");
        assertSame(report, await(ParseObjectExtensionsKt.saveAsync(report)));
        assertNotNull(report.getObjectId());
    }
}
