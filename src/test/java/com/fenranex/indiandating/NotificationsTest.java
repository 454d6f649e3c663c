/*
 * Robolectric tests for the notifications tabs screen, the visits list and my followers list, each
 * run on records seeded through the Server helpers. Helpers write ProfileVisited and Match rows as
 * JSON with Parse pointers and date objects. A like made with matched set also gets a matchesAt
 * date and shows in the matches tab, while one without it shows only in the liked-me tab. Tests
 * build activities, wait for their asynchronous loads, and check tab badges, row titles, toasts,
 * and the controllers' unseen counts, which drop once a tab is viewed. A tapped row is checked
 * through the next started intent, which must open NewProfileActivity with a DiscoveryUser extra.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.createOnServer;
import static com.fenranex.indiandating.Server.pointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenranex.indiandating.base.RxBus;
import com.fenranex.indiandating.base.cloud.FollowerController;
import com.fenranex.indiandating.base.cloud.MatchController;
import com.fenranex.indiandating.base.cloud.NotificationController;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.followers.my.MyFollowersListActivity;
import com.fenranex.indiandating.views.notification.tabs.NotificationsTabsActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.profilevisited.ProfileVisitedListActivity;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The notifications screen (visits, matches, liked me), the visits route and my followers.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Wraps an ISO timestamp in the {"__type":"Date","iso":...} object that Parse uses for date
     * fields.
     */
    private static String date(String iso) {
        return "{\"__type\":\"Date\",\"iso\":\"" + iso + "\"}";
    }

    /**
     * visitedAt sets the list order: the later visit is listed first.
     */
    private static void visit(UserInfo visitor, UserInfo visited, String iso) throws Exception {
        createOnServer("ProfileVisited", "{\"visitor\":" + pointer("UserInfo", visitor.getObjectId()) + ",\"visited\":"
                + pointer("UserInfo", visited.getObjectId()) + ",\"visitedAt\":" + date(iso) + "}");
    }

    /**
     * like is always true; with matched, matchesAt is added, which makes the row a match rather
     * than a one-way like.
     */
    private static void like(UserInfo from, UserInfo to, boolean matched) throws Exception {
        createOnServer("Match", "{\"fromUserInfo\":" + pointer("UserInfo", from.getObjectId()) + ",\"toUserInfo\":"
                + pointer("UserInfo", to.getObjectId()) + ",\"like\":true" + (matched ? ",\"matchesAt\":" + date("2024-05-01T00:00:00.000Z") : "") + "}");
    }

    /**
     * The badge lives in the tab's custom view, which appears only after loading, so the waits
     * below check for getCustomView being non-null first.
     */
    private static TextView badge(TabLayout tabs, int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.tabBadgeTextView);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title_text_view)).getText().toString();
    }

    /**
     * Consumes the next started intent, so each call sees a new one, and it fails unless that
     * intent opens NewProfileActivity.
     */
    private static String openedUserInfoId(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewProfileActivity.class.getName(), next.getComponent().getClassName());
        return ((DiscoveryUser) next.getParcelableExtra("discoveryUser")).getUserInfoId();
    }

    @Test
    public void tabsShowUnseenCountsAndSeeingClearsThem() throws Exception {
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        UserInfo kiran = Server.userInfo(Server.signUp("Kiran", "male"));
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        // One unseen visit feeds tab 0's badge, and the match made below feeds tab 1's badge.
        visit(ravi, me, "2024-05-01T00:00:00.000Z");
        like(me, ravi, true);

        NotificationsTabsActivity activity = Robolectric.buildActivity(NotificationsTabsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab 1's badge shows "1" for the match and stays visible, because tab 1 is not the
        // current page.
        Server.waitFor(() -> tabs.getTabCount() == 2 && tabs.getTabAt(1).getCustomView() != null
                && "1".equals(badge(tabs, 1).getText().toString()) && badge(tabs, 1).getVisibility() == View.VISIBLE);
        // the visits tab is shown first: its visits are marked seen, and its badge follows
        Server.waitFor(() -> Server.await(NotificationController.INSTANCE.unseenCount()) == 0);
        // Once the visits are marked seen, the badge reads "0" and is hidden.
        Server.waitFor(() -> badge(tabs, 0).getVisibility() == View.GONE && "0".equals(badge(tabs, 0).getText().toString()));

        visit(kiran, me, "2024-05-02T00:00:00.000Z");
        // The network-connected event makes the screen count again, and the visit made after the
        // marking shows as "1" on tab 0.
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_NETWORK_CONNECTED));
        Server.waitFor(() -> "1".equals(badge(tabs, 0).getText().toString()) && badge(tabs, 0).getVisibility() == View.VISIBLE);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to the matches tab marks matches seen and hides its badge; the next line
        // confirms the count on the server.
        Server.waitFor(() -> badge(tabs, 1).getVisibility() == View.GONE);
        assertEquals(0, (int) Server.await(MatchController.INSTANCE.unseenCount()));
    }

    @Test
    public void visitsListShowsLatestVisitorFirstAndOpensTheirProfile() throws Exception {
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        UserInfo kiran = Server.userInfo(Server.signUp("Kiran", "male"));
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        visit(ravi, me, "2024-05-01T00:00:00.000Z");
        // This is the later of the two visits, so its visitor must be at row 0.
        visit(kiran, me, "2024-05-03T00:00:00.000Z");

        ProfileVisitedListActivity activity = Robolectric.buildActivity(ProfileVisitedListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Kiran", title(list, 0));
        assertEquals("Ravi", title(list, 1));
        // Tapping a row opens that visitor's profile.
        list.getChildAt(0).performClick();
        assertEquals(kiran.getObjectId(), openedUserInfoId(activity));
        // Opening the list marks its visits seen.
        Server.waitFor(() -> Server.await(NotificationController.INSTANCE.unseenCount()) == 0);
    }

    @Test
    public void matchesListReloadsWhenTheFirstMatchArrives() throws Exception {
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        ActivityController<NotificationsTabsActivity> controller = Robolectric.buildActivity(NotificationsTabsActivity.class).setup();
        NotificationsTabsActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // A user without premium gets two tabs.
        Server.waitFor(() -> pager.getAdapter().getCount() == 2);
        // a new match on the bus brings the matches tab to the front
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_NEW_MATCH));
        // The pager moves to page 1 without any tap, driven only by the bus event.
        Server.waitFor(() -> pager.getCurrentItem() == 1);
        // The fragment at page 1 is current, so its view already exists and requireView does not
        // throw.
        View matches = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).requireView();
        // With no matches yet, the welcome text is shown in place of rows.
        Server.waitFor(() -> matches.findViewById(R.id.welcomeTextView).getVisibility() == View.VISIBLE);

        like(me, ravi, true);
        // Pausing and resuming is what reloads the list; the match written just before is picked
        // up only then.
        controller.pause().resume();
        RecyclerView list = matches.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Ravi", title(list, 0));
        assertEquals(View.GONE, matches.findViewById(R.id.welcomeTextView).getVisibility());
        list.getChildAt(0).performClick();
        assertEquals(ravi.getObjectId(), openedUserInfoId(activity));
    }

    @Test
    public void likedMeIsAPremiumTab() throws Exception {
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        like(ravi, me, false);
        // Premium is set with an expiry in the past, so it no longer counts.
        Server.setOnServer("UserInfo", me.getObjectId(), "{\"premium\":1,\"premiumExpiresAt\":" + date("2020-01-01T00:00:00.000Z") + "}");

        // expired premium: two tabs, and the server refuses the likes
        ViewPager pager = Robolectric.buildActivity(NotificationsTabsActivity.class).setup().get().findViewById(R.id.viewPager);
        Server.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The tab is not merely hidden: the server's liked-me query fails with a message
        // containing "Premium".
        assertTrue(Server.awaitError(MatchController.INSTANCE.findLikedMe(0)).getMessage().contains("Premium"));

        // An expiry in the future makes premium active, and a newly built screen gets a third tab.
        Server.setOnServer("UserInfo", me.getObjectId(), "{\"premiumExpiresAt\":" + date("2099-01-01T00:00:00.000Z") + "}");
        NotificationsTabsActivity activity = Robolectric.buildActivity(NotificationsTabsActivity.class).setup().get();
        ViewPager premiumPager = activity.findViewById(R.id.viewPager);
        Server.waitFor(() -> premiumPager.getAdapter().getCount() == 3);
        premiumPager.setCurrentItem(2);
        // The pager is moved to page 2 first, so that fragment's view exists here.
        RecyclerView list = ((androidx.fragment.app.FragmentPagerAdapter) premiumPager.getAdapter()).getItem(2).requireView().findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Ravi", title(list, 0));
    }

    @Test
    public void followersListShowsMyFollowersWithTheirTime() throws Exception {
        User me = Server.signUp("Asha", "female");
        UserInfo myInfo = Server.userInfo(me);
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        // Runs as the user signed up last, so that user follows me.
        Server.await(FollowerController.INSTANCE.create(myInfo.getObjectId()));
        // Logs back in as me, then fetches my profile again so the screen loads my followers.
        ParseUser.logIn(me.getUsername(), Server.PASSWORD);
        Server.userInfo(me);

        MyFollowersListActivity activity = Robolectric.buildActivity(MyFollowersListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        // The subtitle is a relative time, so only its " ago" ending is checked.
        assertTrue(((TextView) row.findViewById(R.id.subtitleTextView)).getText().toString().endsWith(" ago"));
        // The title carries the follower count in parentheses.
        assertEquals(activity.getString(R.string.my_followers) + " (1)", activity.getTitle().toString());
        // The banner view gets exactly one child once it has loaded.
        Server.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.bannerView)).getChildCount() == 1);
        // The click goes to the row's inner container, not to the row view itself.
        row.findViewById(R.id.container).performClick();
        assertEquals(ravi.getObjectId(), openedUserInfoId(activity));
    }

    @Test
    public void failedListsSaySo() throws Exception {
        User me = Server.signUp("Asha", "female");
        Server.userInfo(me);
        // My profile is fetched before the session ends, so the lists' own requests are what fail.
        Server.endSession();

        // my followers: the spinner stops and the screen says so
        MyFollowersListActivity followers = Robolectric.buildActivity(MyFollowersListActivity.class).setup().get();
        // One toast, from the followers list's failed load.
        Server.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(followers.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) followers.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

        // the visits and the matches tabs each say so
        ViewPager pager = Robolectric.buildActivity(NotificationsTabsActivity.class).setup().get().findViewById(R.id.viewPager);
        // Three toasts in all: one from the followers list, then one each from the visits tab and
        // the matches tab.
        Server.waitFor(() -> pager.getAdapter().getCount() == 2 && ShadowToast.shownToastCount() == 3);
        assertEquals(followers.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());

        // my followers of a profile the device never kept: its lookup fails, and the screen says so
        Server.signUp("Meera", "female");
        // The new user's profile was never fetched before the session ended, so nothing is kept
        // and the followers screen's lookup fails, giving the fourth toast.
        Server.endSession();
        Robolectric.buildActivity(MyFollowersListActivity.class).setup();
        Server.waitFor(() -> ShadowToast.shownToastCount() == 4);
    }
}
