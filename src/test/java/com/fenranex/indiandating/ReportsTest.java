/*
 * Tests reporting users and topics, and admins listing reports and banning users, by driving real
 * activities under Robolectric against the backend Server talks to. Server.signUp logs out before
 * each sign-up, so the last user signed up is the logged-in one who reports, lists or bans. A user
 * becomes an admin only through Server.setOnServer's master-key write, and each test waits on the
 * app's async results with waitFor, which runs the paused main looper until a condition holds or
 * thirty seconds pass.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static com.fenranex.indiandating.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.inlines.ParseObjectExtensionsKt;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.models.Portal;
import com.fenranex.indiandating.models.Report;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.report.ReportActivity;
import com.fenranex.indiandating.views.user.info.UserInfoActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.reports.list.ReportsListActivity;
import com.fenranex.indiandating.views.user.reports.report.ReportUserActivity;
import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reporting users and topics, and what admins see of reports and bans.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void aUserIsReportedAndAdminsSeeTheReport() throws Exception {
        // The target signs up first so that the reporter, signed up next, is the logged-in user
        // who files the report.
        UserInfo target = Server.userInfo(Server.signUp("Kabir", "male"));
        User reporter = Server.signUp("Leela", "female");

        // from the reported user's profile menu; the heading is no choice
        Intent intent = new Intent(Application.getInstance(), NewProfileActivity.class).putExtra("discoveryUser", new DiscoveryUser(target, -1, null, null));
        NewProfileActivity profile = Robolectric.buildActivity(NewProfileActivity.class, intent).setup().get();
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        // The report item exists only once the toolbar menu has been inflated on the main looper,
        // so the test waits for it before acting.
        waitFor(() -> menu.findItem(R.id.action_settings_report_user) != null);
        menu.performIdentifierAction(R.id.action_settings_report_user, 0);
        // Screens.nextStarted waits for the intent the profile started, so the report screen gets
        // the target from the profile rather than from this test.
        ReportUserActivity activity = Robolectric.buildActivity(ReportUserActivity.class, Screens.nextStarted(profile)).setup().get();
        Screens.clickRow(activity.findViewById(R.id.report_recycler_view), activity.getString(R.string.choose_the_reason_for_your_report));
        // Had the heading row counted as a reason, the screen would already be finishing here.
        assertFalse(activity.isFinishing());
        Screens.clickRow(activity.findViewById(R.id.report_recycler_view), activity.getString(R.string.spam));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.your_report_has_been_sent), ShadowToast.getTextOfLatestToast());

        // The reporter is not yet an admin, so Report.findAll ends with a ParseException that
        // Screens.reports rethrows.
        try {
            Screens.reports(Report.TYPE_USER_COMPLAINT);
            fail("a user who is no admin listed the reports");
        } catch (ParseException e) {
            assertEquals(ParseException.OPERATION_FORBIDDEN, e.getCode());
        }
        // The reporter is still logged in, so after this write the same session may list reports;
        // Screens.report keeps polling until this target's complaint appears.
        Server.setOnServer("UserInfo", Server.userInfo(reporter).getObjectId(), "{\"admin\": true}");
        Report report = Screens.report(Report.TYPE_USER_COMPLAINT, r -> target.getObjectId().equals(r.getTargetUserInfo().getObjectId()));
        assertEquals(Report.USER_COMPLAINT_REASON_SPAM, report.getReason());
        assertEquals(reporter.getObjectId(), report.getUser().getObjectId());
        assertEquals("Leela", report.getUser().getDisplayName());
        // An admin reading the report gets no e-mail for the reported user.
        assertNull(report.getTargetUserInfo().getUser().getEmail());
    }

    @Test
    public void aTopicReportRecordsItsTopicAndText() throws Exception {
        User reporter = Server.signUp("Farah", "female");
        // The reporter is made an admin up front so that the same session can read back the report
        // it files.
        Server.setOnServer("UserInfo", Server.userInfo(reporter).getObjectId(), "{\"admin\": true}");

        // The topic id carries the reporter's objectId, so the filter below can match only this
        // run's report.
        Intent intent = new Intent(Application.getInstance(), ReportActivity.class).putExtra("topicId", "topic" + reporter.getObjectId());
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        Screens.clickRow(activity.findViewById(R.id.report_recycler_view), activity.getString(R.string.other_problem));
        // Choosing "other problem" opens a dialog whose text field becomes the report's body.
        Screens.find(Screens.latestDialog().getWindow().getDecorView(), EditText.class).setText("Fake photos");
        // The positive button's listener runs only once the main looper is idled, which
        // clickDialogButton does before the finishing check.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Other complaints may have no topic, so the pointer is checked for null before its id is
        // compared.
        Report report = Screens.report(Report.TYPE_COMPLAINT, r -> r.getParseObject(Report.FIELD_TOPIC) != null
                && ("topic" + reporter.getObjectId()).equals(r.getParseObject(Report.FIELD_TOPIC).getObjectId()));
        assertEquals(Report.COMPLAINT_REASON_OTHER_PROBLEM, report.getReason());
        assertEquals("Fake photos", report.getBody());
    }

    @Test
    public void adminsListReportsAndOpenTheReportedProfile() throws Exception {
        UserInfo target = Server.userInfo(Server.signUp("Omar", "male"));
        User admin = Server.signUp("Zara", "female");
        Server.setOnServer("UserInfo", Server.userInfo(admin).getObjectId(), "{\"admin\": true}");
        // a page of older ones, so that the list has a second page
        String portal = Server.pointer("Portal", await(Application.getInstance().getPortalAsync()).getObjectId());
        // These are written with the master key and hold only a type and the app's portal, with no
        // reporter or target.
        for (int i = 0; i < 20; i++) Server.createOnServer("Report", "{\"type\": \"userComplaint\", \"portal\": " + portal + "}");
        Report complaint = new Report();
        // The admin's objectId in the text makes the row clicked below unique to this run.
        complaint.initUserComplaint(await(Application.getInstance().getPortalAsync()), await(Application.getInstance().getLanguageAsync()),
                target, target.getUser(), Report.USER_COMPLAINT_REASON_FAKE_PROFILE, "Photos of a film star " + admin.getObjectId());
        // The complaint is saved by the logged-in admin, which is why the row's title later shows
        // "Zara".
        await(ParseObjectExtensionsKt.saveAsync(complaint));

        // an admin finds the reports on their profile
        UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View reports = me.findViewById(R.id.reportsButton);
        waitFor(() -> reports.getVisibility() == View.VISIBLE);
        reports.performClick();
        ReportsListActivity activity = Robolectric.buildActivity(ReportsListActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        // Screens.clickRow lays the list out at 1080 by 1920 so its rows exist, then taps the
        // matching row.
        View row = Screens.clickRow(activity.findViewById(R.id.recyclerView), "Photos of a film star " + admin.getObjectId());
        assertEquals("Zara", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(activity.getString(R.string.fake_profile), ((TextView) row.findViewById(R.id.typeTextView)).getText().toString());

        // Tapping the row opened the reported user's profile, carrying the target's UserInfo id.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(target.getObjectId(), ((DiscoveryUser) opened.getParcelableExtra("discoveryUser")).getUserInfoId());

        // scrolled to its end, the list asks for the next page
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each round scrolls to the last item and idles half a second so that a page load can run,
        // then checks whether the count has grown past 20.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screens.idle();
            return list.getAdapter().getItemCount() > 20;
        });
    }

    @Test
    public void aReportsListThatFailsToLoadSaysSo() throws Exception {
        User admin = Server.signUp("Zoya", "female");
        Server.setOnServer("UserInfo", Server.userInfo(admin).getObjectId(), "{\"admin\": true}");
        // The server drops the session while the app keeps its token, so the list's first load
        // fails.
        Server.endSession();
        ReportsListActivity activity = Robolectric.buildActivity(ReportsListActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnAdminBansUsersOfTheirPortal() throws Exception {
        User target = Server.signUp("Dev", "male");
        User admin = Server.signUp("Uma", "female");
        Portal portal = await(Application.getInstance().getPortalAsync());

        // The logged-in user, Uma, is not an admin yet, so the ban ends with a ParseException.
        assertTrue(ban(portal, target) instanceof ParseException);
        Server.setOnServer("UserInfo", Server.userInfo(admin).getObjectId(), "{\"admin\": true}");
        assertEquals("ok", ban(portal, target));
        UserInfo banned = Server.userInfo(target);
        assertTrue(banned.isBanned());
        assertTrue(bannedUsers(portal).stream().anyMatch(u -> u.getObjectId().equals(banned.getObjectId())));

        // A second ban of the same user lifts the ban, as the following checks show.
        assertEquals("ok", ban(portal, target));
        assertFalse(Server.userInfo(target).isBanned());
        assertFalse(bannedUsers(portal).stream().anyMatch(u -> u.getObjectId().equals(banned.getObjectId())));
    }

    /**
     * Turns the callback into a value: the exception, or "ok" when there is none, so the wait ends
     * in both cases.
     */
    private static Object ban(Portal portal, User user) {
        AtomicReference<Object> result = new AtomicReference<>();
        portal.banUser(user.getObjectId(), e -> result.set(e != null ? e : "ok"));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static List<UserInfo> bannedUsers(Portal portal) {
        AtomicReference<List<UserInfo>> result = new AtomicReference<>();
        // Only the list is kept, so a failed query leaves the reference null and the wait runs
        // until its thirty-second time-out.
        portal.findBannedUsers(0, (list, e) -> result.set(list));
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
