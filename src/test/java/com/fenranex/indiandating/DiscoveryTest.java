/*
 * Drives the discovery screens under Robolectric: the people grid with its paging and profile
 * opening, the discovery settings list and its error toast, the match screen, and the server
 * refusing likes made by the app. Users come from the Members helper, which leaves the last added
 * member logged in, or from raw JSON written with Server.createOnServer when many are needed. Each
 * screen is built with Robolectric.buildActivity; the tests then wait on the adapter or the server
 * with Server.waitFor and idle the main looper so that posted layout and binding run before
 * holders are read.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Members.assertStarted;
import static com.fenranex.indiandating.Server.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.cloud.MatchController;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity;
import com.fenranex.indiandating.views.discovery.DiscoveryActivity;
import com.fenranex.indiandating.views.discovery.settings.DiscoverySettingsActivity;
import com.fenranex.indiandating.views.discovery.viewholder.DiscoveryUserViewHolder;
import com.fenranex.indiandating.views.home.likeornot.HomeLikeOrNotActivity;
import com.fenranex.indiandating.views.home.likeornot.ItsAMatchActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/**
 * The people grid, the discovery settings and the match screen against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Members.
     */
    private final Members members = new Members();

    @Test
    public void peopleGridShowsThePortalAndOpensProfiles() throws Exception {
        UserInfo ravi = members.add("Ravi", "male");
        // Ravi's login name is kept because adding Asha later logs her in, and the grid must be
        // opened as Ravi.
        String raviEmail = User.Companion.getLoggedUser().getUsername();
        // more users than a page holds (50), last active long ago so that they come last
        String photo = Server.pointer("Photo", User.Companion.getLoggedUser().getProfilePhoto().getObjectId());
        // 51 users are one more than a page of 50, so a second page must exist; their UserInfo
        // fields put them in Ravi's portal with discovery enabled.
        for (int i = 0; i < 51; i++) {
            // A random username keeps each _User unique; the returned id is what the UserInfo
            // pointer below refers to.
            String user = Server.createOnServer("_User", "{\"username\":\"" + UUID.randomUUID() + "\",\"password\":\"x\",\"displayName\":\"Nisha\",\"profilePhoto\":" + photo + "}");
            Server.createOnServer("UserInfo", "{\"user\":" + Server.pointer("_User", user) + ",\"portal\":" + Server.pointer("Portal", ravi.getParseObject("portal").getObjectId())
                    + ",\"gender\":\"female\",\"ageRangeMin\":30,\"settingsDiscoveryEnable\":true,\"lastActiveAt\":{\"__type\":\"Date\",\"iso\":\"2000-01-01T00:00:00.000Z\"}}");
        }
        UserInfo asha = members.add("Asha", "female");
        // Logging back in as Ravi after Asha's add makes the grid show his view, with Asha in it.
        ParseUser.logIn(raviEmail, Server.PASSWORD);
        DiscoveryActivity grid = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // More than one item means the first page has come; idling the looper a second then lets
        // the RecyclerView lay out and bind its holders.
        Server.waitFor(() -> list.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // users come as cells (2001), ads as rows (2002)
        int first = list.getAdapter().getItemViewType(0) == 2002 ? 1 : 0;
        // Whether or not an ad row leads, the next item must be a user cell.
        assertEquals(2001, list.getAdapter().getItemViewType(first));
        DiscoveryUserViewHolder cell = null;
        // Only laid-out children have holders, so the search stops at getChildCount; if Asha is
        // not among them, cell stays null and the click below fails the test.
        for (int i = first; cell == null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof DiscoveryUserViewHolder && ((DiscoveryUserViewHolder) holder).mUserDisplayName.getText().toString().equals("Asha")) {
                cell = (DiscoveryUserViewHolder) holder;
            }
        }
        cell.mContainerRelativeLayout.performClick();
        // assertStarted gives back the Intent the grid started, which must target
        // NewProfileActivity; its discoveryUser extra must carry Asha's UserInfo id.
        DiscoveryUser opened = assertStarted(grid, NewProfileActivity.class).getParcelableExtra("discoveryUser");
        assertEquals(asha.getObjectId(), opened.getUserInfoId());

        // scrolled to its end, the grid adds the next page, and tells the list of each row it adds
        int firstPage = list.getAdapter().getItemCount();
        // A one-element array lets the anonymous observer add to a count the test reads, since
        // captured locals must be effectively final.
        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        list.scrollToPosition(firstPage - 1);
        Server.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
        int secondPage = list.getAdapter().getItemCount();
        // A full data-set change would not call onItemRangeInserted, so equal counts prove every
        // new row was announced as an insertion.
        assertEquals(secondPage - firstPage, inserted[0]);
        list.scrollToPosition(secondPage - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After idling, a holder at the last position shows the second page's final row was
        // actually laid out.
        assertNotNull(list.findViewHolderForAdapterPosition(secondPage - 1));
    }

    @Test
    public void settingsAreSaved() throws Exception {
        members.add("Ravi", "male");
        User user = User.Companion.getLoggedUser();
        DiscoverySettingsActivity settings = Robolectric.buildActivity(DiscoverySettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.discovery_settings_recycler_view);
        // The four rows must exist and, after idling, be bound, because row() returns null for a
        // position not yet laid out.
        Server.waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // men too; then women off and men off: women come back on, as one of them must stay
        row(list, 1).getMContainerRelativeLayout().performClick();
        // Each click is followed by a wait on the stored UserInfo, so the next click acts on saved
        // state.
        Server.waitFor(() -> Server.userInfo(user).getSettingsDiscoveryShowMen());
        row(list, 2).getMContainerRelativeLayout().performClick();
        Server.waitFor(() -> !Server.userInfo(user).getSettingsDiscoveryShowWomen());
        row(list, 1).getMContainerRelativeLayout().performClick();
        // Clearing both is refused: men goes off, but women is switched back on by the app.
        Server.waitFor(() -> !Server.userInfo(user).getSettingsDiscoveryShowMen() && Server.userInfo(user).getSettingsDiscoveryShowWomen());

        // the distance, once the position is permitted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted, row 3 opens a popup list of distances; item 1 is clicked
        // through the ListView taken from the latest popup window.
        row(list, 3).getMContainerRelativeLayout().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(1), 1, menu.getAdapter().getItemId(1));
        // The subtitle is checked at once, while the stored distance of 200 is waited for
        // separately.
        assertEquals("Up to 200 km", row(list, 3).getMSubtitleTextView().getText().toString());
        Server.waitFor(() -> Server.userInfo(user).getSettingsDiscoveryDistance() == 200);
    }

    @Test
    public void settingsSayWhenTheProfileCannotLoad() throws Exception {
        Server.signUp("Ravi", "male");
        // Ending the session right after sign-up makes the settings screen's profile load fail,
        // which must show exactly one toast with the generic error text.
        Server.endSession();
        DiscoverySettingsActivity settings = Robolectric.buildActivity(DiscoverySettingsActivity.class).setup().get();
        Server.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(settings.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void matchScreensOpenIfStarted() throws Exception {
        // Ravi is added last, so he is the logged viewer of the match with Asha.
        UserInfo asha = members.add("Asha", "female");
        members.add("Ravi", "male");
        HomeLikeOrNotActivity host = Robolectric.buildActivity(HomeLikeOrNotActivity.class).setup().get();
        ItsAMatchActivity.Companion.open(host, asha.getObjectId());
        // The Intent that open started is used to build the match screen, so it runs with exactly
        // the extras open gave it.
        ItsAMatchActivity match = Robolectric.buildActivity(ItsAMatchActivity.class, assertStarted(host, ItsAMatchActivity.class)).setup().get();
        assertTrue(((TextView) match.findViewById(R.id.subtitleTextView)).getText().toString().contains("Asha"));
        match.findViewById(R.id.sendPrivateMessageButton).performClick();
        // Sending a private message starts a conversation with Asha and finishes the match screen.
        assertEquals(asha.getObjectId(), assertStarted(match, ConversationActivity.class).getStringExtra("targetUserInfoId"));
        assertTrue(match.isFinishing());
    }

    @Test
    public void onlyTheServerRecordsLikes() throws Exception {
        UserInfo ravi = members.add("Ravi", "male");
        // A like created through MatchController must be refused with OPERATION_FORBIDDEN.
        assertEquals(ParseException.OPERATION_FORBIDDEN,
                ((ParseException) awaitError(MatchController.INSTANCE.create(ravi.getObjectId(), true))).getCode());
        // Saving a Match or a Notification directly is forbidden as well; if save returns, the
        // AssertionError fails the test, and the catch checks the refusal code.
        for (String className : new String[]{"Match", "Notification"}) {
            ParseObject forged = new ParseObject(className);
            forged.put("toUserInfo", ravi);
            try {
                forged.save();
                throw new AssertionError(className + " saved by the app");
            } catch (ParseException e) {
                assertEquals(ParseException.OPERATION_FORBIDDEN, e.getCode());
            }
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, which is why
     * callers idle the looper first.
     */
    private static SettingsOptionViewHolder row(RecyclerView list, int position) {
        return (SettingsOptionViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
