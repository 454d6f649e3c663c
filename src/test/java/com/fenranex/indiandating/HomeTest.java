/*
 * Drives HomeSectionsActivity under Robolectric: its bottom bar and badges, the screen chosen by
 * the launch Intent's type extra, the location permission flow, the match dialog, and the
 * like-or-pass deck with its loading, reloading and error cases. Users come from Members and the
 * tests switch between them with ParseUser.logIn, so every controller call acts as whoever logged
 * in last; each test builds its scene on the server first and then opens Home as the viewer.
 * Server.waitFor covers async loads and RxBus or socket events, while fixed-time waits are used
 * where a test must show that something did not happen. The private helpers reach into the view
 * tree for the deck adapter, a bar item by index and that item's badge text.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Members.assertStarted;
import static com.fenranex.indiandating.Members.tapPositive;
import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.RxBus;
import com.fenranex.indiandating.base.SocketDataSource;
import com.fenranex.indiandating.base.cloud.ConversationController;
import com.fenranex.indiandating.base.cloud.DiscoveryController;
import com.fenranex.indiandating.base.cloud.MatchController;
import com.fenranex.indiandating.base.cloud.MessageController;
import com.fenranex.indiandating.base.cloud.NotificationController;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.models.NormalConversation;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity;
import com.fenranex.indiandating.views.discovery.DiscoveryActivity;
import com.fenranex.indiandating.views.discovery.likeornot.LikeOrNotDiscoveryAdapter;
import com.fenranex.indiandating.views.discovery.settings.DiscoverySettingsActivity;
import com.fenranex.indiandating.views.followers.my.MyFollowersListActivity;
import com.fenranex.indiandating.views.home.likeornot.ItsAMatchDialog;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.fenranex.indiandating.views.newsfeed.post.NewFeedPostActivity;
import com.fenranex.indiandating.views.notification.tabs.NotificationsTabsActivity;
import com.fenranex.indiandating.views.user.info.UserInfoActivity;
import com.fenranex.indiandating.views.user.login.LoginActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.profilevisited.ProfileVisitedListActivity;
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Home: its bar, launch routes, position, match dialog and the discovery deck, against the
 * servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Members.
     */
    private final Members members = new Members();

    @Test
    public void barOpensSectionsAndCountsWhatIsNew() throws Exception {
        UserInfo asha = members.add("Asha", "female");
        // Each add logs the new member in, so each login name is read right after its add for
        // switching later.
        String ashaEmail = User.Companion.getLoggedUser().getUsername();
        UserInfo meera = members.add("Meera", "female");
        String meeraEmail = User.Companion.getLoggedUser().getUsername();
        UserInfo ravi = members.add("Ravi", "male");
        String raviEmail = User.Companion.getLoggedUser().getUsername();
        // a match and a message for Ravi, and Meera's like
        await(MatchController.INSTANCE.create(asha.getObjectId(), true));
        // Ravi, logged in from his add, has just liked Asha; Asha's like back makes the match, and
        // her message gives him a conversation with news.
        ParseUser.logIn(ashaEmail, Server.PASSWORD);
        await(MatchController.INSTANCE.create(ravi.getObjectId(), true));
        NormalConversation conversation = await(ConversationController.INSTANCE.create(ravi.getObjectId()));
        await(MessageController.INSTANCE.create(conversation.getConversationId(), "text", "Hello", null, null));
        ParseUser.logIn(meeraEmail, Server.PASSWORD);
        // Meera likes Ravi too, and only then does Ravi log in to open Home.
        await(MatchController.INSTANCE.create(ravi.getObjectId(), true));
        ParseUser.logIn(raviEmail, Server.PASSWORD);

        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        // Index 1 is the conversations item and 3 the notifications item, per the table below;
        // both badges must read 1 before any tap.
        Server.waitFor(() -> badge(home, 1).equals("1") && badge(home, 3).equals("1"));
        // Entry 0 is null and skipped by the loop, which starts at 1; each other entry is the
        // activity its bar item must start.
        Class<?>[] opened = {null, ConversationsListOfflineActivity.class, DiscoveryActivity.class, NotificationsTabsActivity.class, UserInfoActivity.class};
        for (int i = 1; i < opened.length; i++) {
            item(home, i).performClick();
            assertStarted(home, opened[i]);
        }
        // each opens above Home, which stays on discovery
        assertEquals(1004, home.getBottomBar().getSelectedId());
        // the notifications are seen once their section is open
        Server.waitFor(() -> badge(home, 3).isEmpty());
        // a new match counts again on the bus's word
        await(MatchController.INSTANCE.create(meera.getObjectId(), true));
        // After Ravi's new like of Meera, sending TYPE_MATCHES_SEEN on RxBus makes the bar count
        // again, bringing the notifications badge back to 1.
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_MATCHES_SEEN));
        Server.waitFor(() -> badge(home, 3).equals("1"));
        // and a new conversation on a new message's word
        ParseUser.logIn(meeraEmail, Server.PASSWORD);
        // Meera opens a second conversation with Ravi and writes in it; after the new-message bus
        // item Ravi's conversations badge goes to 2.
        NormalConversation second = await(ConversationController.INSTANCE.create(ravi.getObjectId()));
        await(MessageController.INSTANCE.create(second.getConversationId(), "text", "Hi", null, null));
        ParseUser.logIn(raviEmail, Server.PASSWORD);
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE));
        Server.waitFor(() -> badge(home, 1).equals("2"));
    }

    @Test
    public void loggedOutBarAsksToLogIn() {
        // With no session, each of the four items shows a dialog; tapPositive accepts it, which
        // must start LoginActivity.
        ParseUser.logOut();
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        for (int i = 1; i < 5; i++) {
            item(home, i).performClick();
            tapPositive();
            assertStarted(home, LoginActivity.class);
        }
        // Back on discovery offers to leave
        home.onBackPressed();
        // Accepting the leave dialog must finish Home.
        tapPositive();
        assertTrue(home.isFinishing());
    }

    @Test
    public void launchTypeRoutes() throws Exception {
        UserInfo ravi = members.add("Ravi", "male");
        // An unseen newProfileVisited notification for Ravi; its id travels in the launch Intent
        // so that opening Home can mark it seen.
        String visit = Server.createOnServer("Notification", "{\"toUserInfo\":" + Server.pointer("UserInfo", ravi.getObjectId())
                + ",\"type\":\"newProfileVisited\",\"seen\":false}");
        // One Intent serves every route: putExtra replaces the type each time, while
        // notificationId and feedPostId stay the same.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSectionsActivity.class)
                .putExtra("notificationId", visit).putExtra("feedPostId", "post1");
        // Each pair is a type value and the activity Home must start for it; newFollowingFeedPost
        // and newLike both lead to the post screen.
        Object[][] routes = {{"openConversationsListFromLogin", ConversationsListOfflineActivity.class},
                {"openDiscoverySettingsFromLogin", DiscoverySettingsActivity.class}, {"openNotificationsListFromLogin", NotificationsTabsActivity.class},
                {"newMatch", NotificationsTabsActivity.class}, {"newFollower", MyFollowersListActivity.class},
                {"newFollowingFeedPost", NewFeedPostActivity.class}, {"newLike", NewFeedPostActivity.class},
                {"newProfileVisited", ProfileVisitedListActivity.class}};
        for (Object[] route : routes) {
            // A new Home is built for each route, as the type is read while Home is created.
            HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class, intent.putExtra("type", (String) route[0])).setup().get();
            Intent next = assertStarted(home, (Class<?>) route[1]);
            // The post routes must pass the feedPostId extra on.
            if (route[1] == NewFeedPostActivity.class) assertEquals("post1", next.getStringExtra("feedPostId"));
        }
        // the visit's notification is marked seen
        Server.waitFor(() -> await(NotificationController.INSTANCE.unseenCount()) == 0);
    }

    @Test
    public void positionIsSentOncePermitted() throws Exception {
        members.add("Ravi", "male");
        User ravi = User.Companion.getLoggedUser();
        // A GPS fix one degree of latitude from the Members point, timed now, is fed to the shadow
        // LocationManager before Home starts.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(members.latitude + 1);
        here.setLongitude(members.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // without the permission Home explains it, and asks the system for it
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        // Without the permission Home first shows an explanation dialog, whose message text is
        // checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tapPositive();
        // Only after the positive tap is a permission requested, and its name must contain
        // LOCATION.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));

        // granted, the position goes to the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting in the shadow does not call back the activity, so the result is delivered by
        // hand once the permission is granted.
        home.onRequestPermissionsResult(5360, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The latitude is compared within 1e-6, as it comes back from a ParseGeoPoint double.
        Server.waitFor(() -> Math.abs(Server.userInfo(ravi).getParseGeoPoint("location").getLatitude() - (members.latitude + 1)) < 1e-6);
    }

    @Test
    public void mutualLikeInTheDeckShowsTheMatchToBoth() throws Exception {
        UserInfo asha = members.addNearby("Asha", "female");
        String ashaEmail = User.Companion.getLoggedUser().getUsername();
        UserInfo ravi = members.addNearby("Ravi", "male");
        String raviEmail = User.Companion.getLoggedUser().getUsername();
        // Asha, logged in on her device, likes Ravi in her deck; her device stays open
        ParseUser.logIn(ashaEmail, Server.PASSWORD);
        // CopyOnWriteArrayList because the socket listener adds on OkHttp's thread while the test
        // thread reads the list.
        List<String> ashaEvents = new CopyOnWriteArrayList<>();
        // A raw socket opened with Asha's session token records every event the server sends her,
        // acting as her device that stays open.
        new OkHttpClient().newWebSocket(new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.socket_url))
                .header("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                ashaEvents.add(text);
            }
        });
        // forceConnect is called after each login switch so the app's own socket follows the
        // session now logged in.
        SocketDataSource.instance.forceConnect();
        ActivityController<HomeSectionsActivity> ashaHome = Robolectric.buildActivity(HomeSectionsActivity.class).setup();
        // Ravi is the only card in Asha's deck.
        Server.waitFor(() -> deck(ashaHome.get()).getCount() == 1);
        ashaHome.get().findViewById(R.id.yesButton).performClick();
        // tapPositive accepts the yes button's first-use explanation, which lets the like go
        // through.
        tapPositive();
        // The wait ends once the match page fetched as Asha is empty, showing her like is stored
        // and Ravi no longer offered.
        Server.waitFor(() -> await(DiscoveryController.INSTANCE.match(0, new ArrayList<>())).isEmpty());
        // Pausing Asha's Home puts it in the background before the switch to Ravi.
        ashaHome.pause();

        // Ravi likes her back in his deck: both are told of the match
        ParseUser.logIn(raviEmail, Server.PASSWORD);
        SocketDataSource.instance.forceConnect();
        ActivityController<HomeSectionsActivity> raviHome = Robolectric.buildActivity(HomeSectionsActivity.class).setup();
        HomeSectionsActivity home = raviHome.get();
        Server.waitFor(() -> deck(home).getCount() == 1);
        // No tapPositive here: the yes button's explanation was already accepted earlier in this
        // test, so Ravi's tap likes at once.
        home.findViewById(R.id.yesButton).performClick();
        // The match dialog is recognised by its send-message button.
        Server.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sendPrivateMessageButton) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.subtitleTextView)).getText().toString().contains("Asha"));
        // Both photos must have been loaded into the dialog.
        assertNotNull(((ImageView) dialog.findViewById(R.id.meImageView)).getDrawable());
        assertNotNull(((ImageView) dialog.findViewById(R.id.targetImageView)).getDrawable());
        // Asha's socket must get a newMatch event naming Ravi's UserInfo id.
        Server.waitFor(() -> ashaEvents.stream().anyMatch(e -> e.contains("\"newMatch\"") && e.contains(ravi.getObjectId())));
        dialog.findViewById(R.id.sendPrivateMessageButton).performClick();
        assertEquals(asha.getObjectId(), assertStarted(home, ConversationActivity.class).getStringExtra("targetUserInfoId"));

        // an event for a screen in front that does not take them changes nothing, and is not kept
        int shown = ShadowDialog.getShownDialogs().size();
        // shown is the count of dialogs so far, the baseline for the events that follow.
        raviHome.pause();
        // A profile screen is brought to the front while Ravi's Home stays paused.
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The same newMatch Notification from Asha to Ravi is written straight to the server twice
        // below.
        String newMatch = "{\"toUserInfo\":" + Server.pointer("UserInfo", ravi.getObjectId()) + ",\"fromUserInfo\":"
                + Server.pointer("UserInfo", asha.getObjectId()) + ",\"type\":\"newMatch\"}";
        Server.createOnServer("Notification", newMatch);
        // A fixed two-second wait gives the first event time to arrive while the profile is in
        // front; it must show no dialog.
        long delivered = System.currentTimeMillis() + 2000;
        Server.waitFor(() -> System.currentTimeMillis() > delivered);
        profile.pause();
        // With Home resumed, the second event must add exactly one dialog, so the first was
        // dropped rather than kept for later.
        raviHome.resume();
        Server.createOnServer("Notification", newMatch);
        Server.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        // Screens.idle lets any late dialog appear before the count is asserted.
        Screens.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deckLikesAndPasses() throws Exception {
        UserInfo asha = members.add("Asha", "female");
        String ashaEmail = User.Companion.getLoggedUser().getUsername();
        UserInfo meera = members.add("Meera", "female");
        String meeraEmail = User.Companion.getLoggedUser().getUsername();
        // Ravi, added nearby and last, views a deck holding Asha and Meera.
        UserInfo ravi = members.addNearby("Ravi", "male");

        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        Server.waitFor(() -> deck(home).getCount() == 2);
        assertEquals("Meera", deck(home).getItem(0).getDiscoveryUser().getDisplayName());


        // the first tap on each button explains it; going on swipes the top card
        home.findViewById(R.id.noButton).performClick();
        // The first tap on no shows the explanation, whose positive button reads not interested;
        // accepting it passes Meera.
        assertEquals(home.getString(R.string.not_interested),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tapPositive();
        // a tap on the top card opens Asha's profile
        View card = ((SwipeFlingAdapterView) home.findViewById(R.id.swipeFlingAdapterView)).getSelectedView();
        // After the pass the top card is Asha's; a down and an up at the same point 50 ms apart
        // make a tap, not a swipe.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        DiscoveryUser opened = assertStarted(home, NewProfileActivity.class).getParcelableExtra("discoveryUser");
        assertEquals(asha.getObjectId(), opened.getUserInfoId());
        // Yes on Asha, with its own explanation accepted, leaves the deck empty.
        home.findViewById(R.id.yesButton).performClick();
        tapPositive();
        TextView empty = home.findViewById(R.id.welcomeTextView);
        Server.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty deck names the selected distance as the reason.
        assertEquals(home.getString(R.string.there_are_no_users_yet_at_the_selected_distance), empty.getText().toString());
        // Waiting until Ravi's match page is empty makes sure both choices are stored before
        // switching users.
        Server.waitFor(() -> await(DiscoveryController.INSTANCE.match(0, new ArrayList<>())).isEmpty());

        // Asha's like answers Ravi's: a match; Meera's meets a pass: none
        ParseUser.logIn(ashaEmail, Server.PASSWORD);
        assertNotNull(await(MatchController.INSTANCE.create(ravi.getObjectId(), true)).getMatchesAt());
        ParseUser.logIn(meeraEmail, Server.PASSWORD);
        assertNull(await(MatchController.INSTANCE.create(ravi.getObjectId(), true)).getMatchesAt());
    }

    @Test
    public void loggedOutDeckShowsThePortalAndAsksToLogIn() throws Exception {
        members.add("Asha", "female");
        ParseUser.logOut();

        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        // back online before the portal has come: the deck loads once it comes
        Application.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Server.waitFor(() -> deck(home).getCount() > 0);
        // Logged out, yes leads to two dialogs in turn; accepting both must start LoginActivity.
        home.findViewById(R.id.yesButton).performClick();
        tapPositive();
        tapPositive();
        assertStarted(home, LoginActivity.class);
    }

    @Test
    public void deckReloadsWhenTheSettingsChange() throws Exception {
        members.add("Asha", "female");
        members.add("Vikram", "male");
        // Asha and Vikram are added before Ravi; with his settings as they start, only one of them
        // is in his deck.
        members.addNearby("Ravi", "male");
        ActivityController<HomeSectionsActivity> controller = Robolectric.buildActivity(HomeSectionsActivity.class).setup();
        HomeSectionsActivity home = controller.get();
        Server.waitFor(() -> deck(home).getCount() == 1);

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_discovery_settings, 0);
        // The toolbar action starts the settings screen, and its Intent builds that screen.
        DiscoverySettingsActivity settings = Robolectric.buildActivity(DiscoverySettingsActivity.class,
                assertStarted(home, DiscoverySettingsActivity.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.discovery_settings_recycler_view);
        Server.waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SettingsOptionViewHolder) list.findViewHolderForAdapterPosition(1)).getMContainerRelativeLayout().performClick();
        // Row 1 turns men on, so Vikram joins the deck, seen on the Home still open beneath.
        Server.waitFor(() -> deck(home).getCount() == 2);

        // Home reloads the deck on coming back, and again when it comes back once more before that
        // page has come: the deck takes one of the two pages
        controller.pause().resume();
        // Two pause-resume cycles back to back start two reloads before the first page has come.
        controller.pause().resume();
        // A fixed three-second wait lets both pages answer; a count of 2 rather than 4 shows the
        // deck took one page instead of adding both.
        long answered = System.currentTimeMillis() + 3000;
        Server.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(2, deck(home).getCount());
    }

    @Test
    public void deckSaysWhenItCannotLoad() throws Exception {
        // the profile cannot be looked up: the spinner stops, and the deck says so
        members.add("Meera", "female");
        // Ravi's signUp logs him in and endSession then ends his session, so Home's profile lookup
        // fails.
        User ravi = Server.signUp("Ravi", "male");
        Server.endSession();
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        String error = home.getString(R.string.an_error_has_occurred);
        Server.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The refresh spinner must be stopped after the failure.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // with a session again, the next reconnect looks the profile up once more and the deck loads
        ParseUser.logIn(ravi.getUsername(), Server.PASSWORD);
        // Sending TYPE_NETWORK_CONNECTED on RxBus makes Home take the reconnect path and look the
        // profile up again.
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_NETWORK_CONNECTED));
        Server.waitFor(() -> deck(home).getCount() > 0);

        // the kept profile answers but the deck's page fails: it says so too
        ShadowToast.reset();
        // The toast is reset first, so only this new failure counts; Asha's add logs her in, and
        // her session is ended before a second Home starts.
        members.add("Asha", "female");
        Server.endSession();
        Robolectric.buildActivity(HomeSectionsActivity.class).setup();
        Server.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void matchDialogIsNotShownOnAClosedHome() throws Exception {
        UserInfo asha = members.add("Asha", "female");
        members.add("Ravi", "male");
        ActivityController<HomeSectionsActivity> controller = Robolectric.buildActivity(HomeSectionsActivity.class).setup();
        // The match dialog is asked for, then Home is finished and destroyed before its data can
        // load.
        ItsAMatchDialog.Companion.open(controller.get(), asha.getObjectId());
        controller.get().finish();
        controller.pause().stop().destroy();
        long loaded = System.currentTimeMillis() + 3000;
        Server.waitFor(() -> System.currentTimeMillis() > loaded);
        // After the fixed three-second wait, no dialog with the send-message button may have been
        // shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.sendPrivateMessageButton) != null));
    }

    /**
     * The swipe view's adapter is the deck, read for its count and cards.
     */
    private static LikeOrNotDiscoveryAdapter deck(HomeSectionsActivity home) {
        return (LikeOrNotDiscoveryAdapter) ((SwipeFlingAdapterView) home.findViewById(R.id.swipeFlingAdapterView)).getAdapter();
    }

    private static View item(HomeSectionsActivity home, int index) {
        // The bar's child 1 holds the items in order, so index picks the item.
        ViewGroup bar = home.findViewById(R.id.bottomBarView);
        return ((ViewGroup) bar.getChildAt(1)).getChildAt(index);
    }

    private static String badge(HomeSectionsActivity home, int index) {
        // Child 1 of an item is its badge; an invisible badge reads as empty text, so callers can
        // test isEmpty.
        TextView badge = (TextView) ((ViewGroup) item(home, index)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
