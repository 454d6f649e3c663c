/*
 * Robolectric tests that drive the app's conversation screens in-process while a second user
 * writes and reads messages through the server's REST and GraphQL endpoints over OkHttp. Each test
 * signs up the logged user with Server.signUp and creates conversations through
 * ConversationController. It then builds activities and polls with until, which keeps advancing
 * the main looper until a condition holds or 30 seconds pass. findText, find and row search the
 * shown view tree for the assertions. Partner carries its own session token on every request
 * instead of the app's ParseUser session. Some tests force the socket open, and closeSocket
 * disconnects it after every test.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.RxBus;
import com.fenranex.indiandating.base.SocketDataSource;
import com.fenranex.indiandating.base.cloud.ConversationController;
import com.fenranex.indiandating.base.cloud.UserInfoController;
import com.fenranex.indiandating.libs.fivestars.FiveStars;
import com.fenranex.indiandating.models.NormalConversation;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.room.RoomConversation;
import com.fenranex.indiandating.models.room.RoomConversationQueue;
import com.fenranex.indiandating.models.room.RoomMessage;
import com.fenranex.indiandating.models.room.RoomMessageQueue;
import com.fenranex.indiandating.views.MainActivity;
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity;
import com.fenranex.indiandating.views.conversation.find.FindConversationActivity;
import com.fenranex.indiandating.views.conversation.list.ConversationsListActivity;
import com.fenranex.indiandating.views.conversation.list.reactive.NewConversationsListActivity;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity;
import com.fenranex.indiandating.views.conversation.offline.list.fragments.ConversationsListOfflineFragment;
import com.fenranex.indiandating.views.conversation.online.list.ConversationsListOnlineActivity;
import com.fenranex.indiandating.views.conversation.responsive.ResponsiveConversationsOfflineActivity;
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity;
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.fenranex.indiandating.views.newsfeed.feed.NewsFeedActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.reports.report.ReportUserActivity;
import com.fenranex.indiandating.views.videoplayer.VideoPlayerActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

import io.reactivex.Completable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Conversations: the lists, the chat, the queues and search, as two users of one portal use them
 * against the servers' stand-in. The logged user talks to a partner who acts on the server directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    /**
     * Runs after every test, whether or not it connected, so a socket opened with forceConnect
     * does not carry over into the next test.
     */
    @After
    public void closeSocket() {
        SocketDataSource.instance.forceDisconnect();
    }

    @Test
    public void chatSendsAndReceivesText() throws Exception {
        // The partner is made before the logged user signs up, so the app's session ends up
        // belonging to the logged user.
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        NormalConversation conversation = await(ConversationController.INSTANCE.create(bina.userInfoId));
        // These 50 messages are written before forceConnect, so the app can only get them by
        // loading pages from the server, never as socket events.
        for (int i = 0; i < 50; i++) bina.send(conversation.getConversationId(), "Old " + i);
        // Connected before the greeting is written, so that message may arrive over the socket as
        // well as by loading.
        SocketDataSource.instance.forceConnect();
        bina.send(conversation.getConversationId(), "Hello Arun");

        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class).putExtra("conversationId", conversation.getConversationId());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // findText matches shown TextViews whose text contains the string, so this passes once the
        // greeting row is laid out and visible.
        until(() -> findText(chat, "Hello Arun") != null);
        // The partner's display name, which createUserByData set, must appear somewhere in the
        // chat screen.
        assertNotNull(findText(chat, "Bina"));
        // the oldest message comes with the next page, once scrolled to
        RecyclerView messages = chat.findViewById(R.id.messagesRecyclerView);
        // The scroll target is recomputed on each poll because the adapter count grows as older
        // pages arrive; "Old 0" is the first of the 50 and so the last to load.
        until(() -> {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            return findText(chat, "Old 0") != null;
        });

        EditText input = chat.findViewById(R.id.newMessageEditText);
        input.setText("Hi Bina");
        chat.findViewById(R.id.sendRelativeLayout).performClick();
        // The input is cleared as soon as send is clicked, without waiting for the server.
        assertEquals("", input.getText().toString());
        until(() -> findText(chat, "Hi Bina") != null);
        // Checks delivery from the partner's side through findMessages on the server, not only the
        // local copy shown in the chat.
        until(() -> bina.messages(conversation.getConversationId()).contains("Hi Bina"));

        // a reply reaches the open chat over the socket, and is read there
        bina.send(conversation.getConversationId(), "How are you?");
        until(() -> findText(chat, "How are you?") != null);
        // findOne reads the conversation back from the server; the unread count reaching zero
        // shows the open chat marked the reply as read.
        until(() -> await(ConversationController.INSTANCE.findOne(conversation.getConversationId())).getUnreadMessagesCount() == 0);
    }

    @Test
    public void listShowsServerConversations() throws Exception {
        // withPhoto gives the partner a profile photo, which the latest online users strip needs
        // before it shows them.
        Partner bina = new Partner("Bina").withPhoto();
        Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Hello Arun");

        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        until(() -> findText(list, "Hello Arun") != null);
        // row climbs from the matching text to the enclosing container_linear_layout, the
        // clickable row.
        row(list, "Bina").performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the server's conversation id as its "conversationId" extra.
        assertEquals(id, chat.getStringExtra("conversationId"));

        ((View) findText(list, "Search").getParent()).performClick();
        assertEquals(FindConversationActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Picks the bottom bar's second child and then that view's second child by position; the
        // assertion below shows it is the news feed entry.
        ViewGroup bottomBar = (ViewGroup) ((ViewGroup) list.findViewById(R.id.bottomBarView)).getChildAt(1);
        bottomBar.getChildAt(1).performClick();
        assertEquals(NewsFeedActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // the latest online users: tapping one opens their profile
        until(() -> list.findViewById(R.id.onlineUsersRecyclerView) != null
                && ((ViewGroup) list.findViewById(R.id.onlineUsersRecyclerView)).getChildCount() > 0);
        ((ViewGroup) list.findViewById(R.id.onlineUsersRecyclerView)).getChildAt(0).performClick();
        assertEquals(NewProfileActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // a long press offers clear and delete; deleting hides it on the server too
        row(list, "Bina").performLongClick();
        // Item 1 is the second choice of the long-press list, delete, after clear at 0; the
        // positive button then confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> findText(list, "Bina") == null);
        // Once hidden on the server, the server's conversation list for the logged user comes back
        // empty.
        until(() -> await(ConversationController.INSTANCE.find(true, null, null)).isEmpty());
    }

    @Test
    public void listLoadsOlderOnScrollAndNewerOnReconnect() throws Exception {
        Server.signUp("Arun", "male");
        // 21 conversations are made in order, so Member20 is the newest and Member0 the oldest.
        for (int i = 0; i < 21; i++) await(ConversationController.INSTANCE.create(new Partner("Member" + i).userInfoId));
        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The newest conversation shows in the first page without any scrolling.
        until(() -> findText(list, "Member20") != null);
        // Member0 appears only after the list is scrolled to its end, repeatedly, while older rows
        // load in.
        until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return findText(list, "Member0") != null;
        });

        await(ConversationController.INSTANCE.create(new Partner("Newest").userInfoId));
        // A CONNECTIVITY_ACTION broadcast acts as a reconnect, on which the list fetches the
        // conversation created after it loaded.
        Application.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> {
            // The list is scrolled back to the top on each poll, where the newest conversation is
            // expected.
            rows.scrollToPosition(0);
            return findText(list, "Newest") != null;
        });
    }

    @Test
    public void rateUsNoOpensTheFeedbackScreen() throws Exception {
        Partner[] partners = {new Partner("Bina"), new Partner("Chitra"), new Partner("Devi"), new Partner("Esha"), new Partner("Fatima")};
        Server.signUp("Arun", "male");
        // Five partners each write once, so the list opens with five conversations, the state in
        // which this test expects the rating prompt to appear.
        for (Partner partner : partners) conversationWith(partner, "Hello");

        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        until(() -> list.findViewById(R.id.noRateButtonRelativeLayout) != null);
        list.findViewById(R.id.noRateButtonRelativeLayout).performClick();
        assertEquals(SendFeedbackActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Answering no marks the prompt as shown, which is why it then leaves the list.
        assertTrue(FiveStars.Companion.isAlreadyShown());
        until(() -> list.findViewById(R.id.noRateButtonRelativeLayout) == null);
    }

    @Test
    public void chatSendsPhotoAndVideoFromFiles() throws Exception {
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Send me a photo");
        ConversationActivity chat = openChat(id);

        File photo = File.createTempFile("photo", ".png");
        // A real 64 by 48 PNG is written, so the chat gets a decodable image rather than arbitrary
        // bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        attach(chat, "Gallery", photo);
        // The latest dialog after the pick is the upload progress dialog; it is kept so its state
        // can be checked once the upload is over.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // findMessages returns JSON text, so the quoted "photo" matches a message's type field and
        // not an arbitrary body.
        until(() -> bina.messages(id).contains("\"photo\"") && !progress.isShowing());
        // The bar reads 100 when the upload completed.
        assertEquals(100, progress.getProgress());
        // find returns the first shown ImageView, depth first, which here is the photo message.
        until(() -> find(chat.findViewById(R.id.messagesRecyclerView), ImageView.class) != null);
        find(chat.findViewById(R.id.messagesRecyclerView), ImageView.class).performClick();
        assertEquals(NewPhotosGalleryActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        File video = File.createTempFile("video", ".mp4");
        // The video is 2048 zero bytes; the test checks only that it is sent and that tapping it
        // opens the player.
        Files.write(video.toPath(), new byte[2048]);
        attach(chat, "Video", video);
        // The dialog is fetched again on each poll, since attach made a new one for this upload.
        until(() -> bina.messages(id).contains("\"video\"") && !ShadowDialog.getLatestDialog().isShowing());
        ((RecyclerView) chat.findViewById(R.id.messagesRecyclerView)).scrollToPosition(0);
        until(() -> findText(chat, "Video") != null);
        ((View) findText(chat, "Video").getParent()).findViewById(R.id.photoImageView).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatMenu() throws Exception {
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Hello Arun");
        ConversationActivity chat = openChat(id);
        Menu menu = ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu();

        // the favourite shows the conversation's state and flips it
        until(() -> menu.findItem(R.id.action_settings_favorite).isVisible());
        menu.performIdentifierAction(R.id.action_settings_favorite, 0);
        // The flip is checked on the server, not only in the menu.
        until(() -> await(ConversationController.INSTANCE.findOne(id)).getFavorite());

        until(() -> menu.findItem(R.id.action_settings_report_user).isVisible());
        menu.performIdentifierAction(R.id.action_settings_report_user, 0);
        assertEquals(ReportUserActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_settings_clear_conversation, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> findText(chat, "Hello Arun") == null);

        menu.performIdentifierAction(R.id.action_settings_block_user, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After blocking, the menu swaps the block item for the unlock one.
        until(() -> menu.findItem(R.id.action_settings_unlock_user).isVisible());
        assertTrue(await(UserInfoController.INSTANCE.isBlocked(bina.userInfoId)));
        // The input is disabled while the partner is blocked.
        assertFalse(chat.findViewById(R.id.newMessageEditText).isEnabled());

        menu.performIdentifierAction(R.id.action_settings_delete_conversation, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting closes the chat; the server then lists no conversations.
        until(chat::isFinishing);
        until(() -> await(ConversationController.INSTANCE.find(true, null, null)).isEmpty());
    }

    @Test
    public void chatFromProfileCreatesTheConversation() throws Exception {
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class)
                .putExtra("type", "createConversation").putExtra("targetUserInfoId", bina.userInfoId);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Waiting for the input to be enabled waits for the chat to be ready to send.
        until(() -> findText(chat, "Bina") != null && chat.findViewById(R.id.newMessageEditText).isEnabled());

        ((EditText) chat.findViewById(R.id.newMessageEditText)).setText("Namaste");
        chat.findViewById(R.id.sendRelativeLayout).performClick();
        // The conversation is created on the first send and is the logged user's only one, so
        // get(0) is it.
        String id = await(ConversationController.INSTANCE.find(true, null, null)).get(0).getConversationId();
        until(() -> bina.messages(id).contains("Namaste"));

        // the partner's profile, from the toolbar photo: a block made there shows in the chat
        until(() -> ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings_report_user).isVisible());
        chat.findViewById(R.id.toolbarProfilePhotoImageView).performClick();
        // The profile is started for a result, which the chat uses to refresh what it knows about
        // the partner.
        ShadowActivity.IntentForResult profile = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(NewProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The block is made directly through the controller, standing for what the user did on the
        // profile screen.
        await(UserInfoController.INSTANCE.blockUser(bina.userInfoId));
        // Returning RESULT_OK makes the chat read the block, swapping in the unlock item.
        shadowOf(chat).receiveResult(profile.intent, Activity.RESULT_OK, null);
        until(() -> ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings_unlock_user).isVisible());
    }

    @Test
    public void queuesSendInTheForeground() throws Exception {
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Hello Arun");
        String other = conversationWith(new Partner("Chitra"), "Hi");

        // made while no screen is up; back online, still in the background, nothing is sent
        await(RoomConversationQueue.Companion.createHide(other).toSingleDefault(true));
        await(RoomMessageQueue.Companion.createText(id, "Sent later").toSingleDefault(true));
        await(RoomConversationQueue.Companion.createUpdateFavorite(id, true).toSingleDefault(true));
        // Reconnecting while no screen exists must not flush the queues; the one second wait gives
        // any send time to happen before the negative check.
        Application.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(1000);
        assertFalse(bina.messages(id).contains("Sent later"));

        // Bringing a screen to the foreground is what starts sending the queued text, favourite
        // and hide.
        Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup();
        until(() -> bina.messages(id).contains("Sent later"));
        until(() -> await(ConversationController.INSTANCE.findOne(id)).getFavorite());
        // One conversation remains on the server list because the queued hide removed the other.
        until(() -> await(ConversationController.INSTANCE.find(true, null, null)).size() == 1);

        // a queued text that the server refuses leaves the queue, and the user is told
        ShadowToast.reset();
        // The conversation id is not one the server has, so the queued text is refused.
        await(RoomMessageQueue.Companion.createText("nothing", "Refused").toSingleDefault(true));
        // The refusal shows the generic error toast.
        until(() -> Application.getInstance().getString(R.string.an_error_has_occurred).equals(ShadowToast.getTextOfLatestToast()));
        // The refused item is dropped, leaving the message queue empty.
        until(() -> await(RoomMessageQueue.Companion.findSingle()).isEmpty());
    }

    @Test
    public void searchFiltersByTitle() throws Exception {
        Partner bina = new Partner("Bina");
        Partner chitra = new Partner("Chitra");
        User arun = Server.signUp("Arun", "male");
        conversationWith(bina, "Hello");
        String id = conversationWith(chitra, "Hi");
        await(Server.userInfo(arun).findNewConversationsAsync());

        FindConversationActivity search = Robolectric.buildActivity(FindConversationActivity.class).setup().get();
        until(() -> findText(search, "Bina") != null && findText(search, "Chitra") != null);
        SearchView searchView = find(search.getWindow().getDecorView(), SearchView.class);
        // Upper case "CHI" still matches, so the filter ignores case; the lower-case query below
        // checks the same from the other side.
        searchView.setQuery("CHI", false);
        until(() -> findText(search, "Bina") == null && findText(search, "Chitra") != null);
        searchView.setQuery("zz", false);
        // A query matching no title shows the empty-results text.
        until(() -> findText(search, "No results found") != null);
        searchView.setQuery("chi", false);
        until(() -> findText(search, "Chitra") != null);

        row(search, "Chitra").performClick();
        // Choosing a result opens the chat with that conversation's id, and the search screen then
        // finishes.
        assertEquals(id, shadowOf(search).getNextStartedActivity().getStringExtra("conversationId"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void otherListsShowTheConversations() throws Exception {
        Partner bina = new Partner("Bina");
        User arun = Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Hello Arun");
        await(Server.userInfo(arun).findNewConversationsAsync());

        NewConversationsListActivity reactive = Robolectric.buildActivity(NewConversationsListActivity.class).setup().get();
        until(() -> findText(reactive, "Hello Arun") != null);
        ConversationsListOnlineActivity online = Robolectric.buildActivity(ConversationsListOnlineActivity.class).setup().get();
        until(() -> findText(online, "Hello Arun") != null);

        // two panes: the selected row opens in the chat pane, which its back arrow hides
        ResponsiveConversationsOfflineActivity panes = Robolectric.buildActivity(ResponsiveConversationsOfflineActivity.class).setup().get();
        until(() -> findText(panes, "Hello Arun") != null);
        // In the two-pane screen a row opens in the chat pane, so no activity is started.
        row(panes, "Hello Arun").performClick();
        until(() -> "Bina".equals(((TextView) panes.findViewById(R.id.toolbarDisplayNameTextView)).getText().toString()));
        assertNull(shadowOf(panes).getNextStartedActivity());
        panes.findViewById(R.id.backArrowContainer).performClick();
        // The back arrow hides the content container; selecting the row again shows it.
        assertFalse(panes.findViewById(R.id.contentContainer).isShown());
        row(panes, "Hello Arun").performClick();
        until(() -> panes.findViewById(R.id.contentContainer).isShown());
        // another conversation selected: the pane no longer follows the first one's messages
        String other = conversationWith(new Partner("Chitra"), "Hi there");
        // Selecting another conversation goes through RxBus with the
        // TYPE_CONVERSATION_SELECTED_CHANGE type and that conversation's id.
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE, other));
        View messages = panes.findViewById(R.id.messagesRecyclerView);
        until(() -> findText(messages, "Hi there") != null);
        // A message for the first conversation is written straight into Room, bypassing the
        // server.
        RoomMessage late = new RoomMessage("late-" + UUID.randomUUID(), id);
        late.setType("text");
        late.setBody("Late");
        late.setCreatedAt(new Date());
        await(Completable.fromAction(() -> Application.getDatabase().roomMessageDao().insert(late)).toSingleDefault(true));
        // Five rounds of sleep and idle give any Room observer still tied to the first
        // conversation time to deliver, so the null check below means something.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            Screens.idle();
        }
        assertNull(findText(messages, "Late"));
        assertNotNull(findText(messages, "Hi there"));
        // the list fragment added by its factory, its view made again (detached, attached): it lists again
        FragmentManager fragments = panes.getSupportFragmentManager();
        // Built through the companion factory with a null argument, the same way callers create
        // it.
        Fragment list = ConversationsListOfflineFragment.Companion.newInstance(null);
        fragments.beginTransaction().add(android.R.id.content, list).commitNow();
        // Detaching and attaching destroys and recreates the fragment's view, which must then load
        // its rows again.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        until(() -> findText(list.requireView(), "Hello Arun") != null);

        // the partner's name gone: her row, bound again, no longer shows it
        Server.setOnServer("_User", bina.userId, "{\"displayName\":{\"__op\":\"Delete\"}}");
        bina.send(id, "Bye");
        // The reconnect broadcast makes the reactive list fetch again, rebinding the row with the
        // new message and no name.
        Application.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> findText(reactive, "Bye") != null);
        assertNull(findText(reactive, "Bina"));
    }

    @Test
    public void listsWhenTheServerFails() throws Exception {
        User arun = Server.signUp("Arun", "male");
        String id = conversationWith(new Partner("Bina"), "Hello Arun");
        // The conversation is saved into Room first, so the stored lists have something to show
        // once the session is gone.
        await(RoomConversation.Companion.updateConversation(await(ConversationController.INSTANCE.findOne(id))).toSingleDefault(true));
        // Without a session, every server call from the app fails.
        Server.endSession();

        // the stored conversations show, though the user's info cannot be had
        NewConversationsListActivity reactive = Robolectric.buildActivity(NewConversationsListActivity.class).setup().get();
        until(() -> findText(reactive, "Hello Arun") != null);
        ConversationsListActivity normal = Robolectric.buildActivity(ConversationsListActivity.class).setup().get();
        until(() -> findText(normal, "Hello Arun") != null);
        // the online list, which has only the server: its spinner stops and it says so
        ShadowToast.reset();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ConversationsListOnlineActivity> controller = Robolectric.buildActivity(ConversationsListOnlineActivity.class).setup();
        ConversationsListOnlineActivity online = controller.get();
        // The progress bar is hidden once loading fails, and the error toast is the latest one.
        until(() -> !online.findViewById(R.id.progressBar).isShown());
        assertEquals(Application.getInstance().getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
        // with a session again, its next resume loads the list
        ParseUser.logIn(arun.getUsername(), Server.PASSWORD);
        // Loading is redone on resume, so pause then resume fetches the list.
        controller.pause().resume();
        until(() -> findText(online, "Hello Arun") != null);
    }

    @Test
    public void chatSaysSoWhenTheConversationCannotLoad() throws Exception {
        Server.signUp("Arun", "male");
        String id = conversationWith(new Partner("Bina"), "Hello Arun");
        Server.endSession();
        // All three chat entry points below are expected to show this same error toast.
        String error = Application.getInstance().getString(R.string.an_error_has_occurred);

        ShadowToast.reset();
        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class).putExtra("conversationId", id);
        Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // and one to be made from a profile
        ShadowToast.reset();
        intent = new Intent(Application.getInstance(), ConversationActivity.class)
                .putExtra("type", "createConversation").putExtra("targetUserInfoId", new Partner("Chitra").userInfoId);
        Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        until(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // the chat pane beside the list, for a conversation selected there
        ShadowToast.reset();
        Robolectric.buildActivity(ResponsiveConversationsOfflineActivity.class).setup();
        // The pane screen loads a conversation only when one is selected, so the selection is sent
        // through RxBus.
        RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE, id));
        until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newMessageInTheBackgroundIsNotified() throws Exception {
        Partner bina = new Partner("Bina");
        Server.signUp("Arun", "male");
        String id = conversationWith(bina, "Hello Arun");
        SocketDataSource.instance.forceConnect();
        // The two seconds give the socket time to connect before the partner writes.
        Thread.sleep(2000);

        bina.send(id, "Are you there?");
        NotificationManager manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, not one per message in the conversation.
        until(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bina", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("newMessage", open.getStringExtra("type"));
        assertEquals(id, open.getStringExtra("conversationId"));
        // tapped: the app starts, home opens the list, and the list the chat
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Each screen's started intent is passed to the next build, following the tap's path from
        // main through home and list.
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class, Members.assertStarted(main, HomeSectionsActivity.class)).setup().get();
        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class, Members.assertStarted(home, ConversationsListOfflineActivity.class)).setup().get();
        assertEquals(id, Members.assertStarted(list, ConversationActivity.class).getStringExtra("conversationId"));
        // Reading one row from Room for the conversation yields the new message, showing it was
        // stored locally as well.
        assertEquals("Are you there?", await(RoomMessage.Companion.findSingle(id, 1, 0)).get(0).getBody());
    }

    // ---- helpers

    /**
     * A conversation of the logged user with the partner, who has written in it.
     */
    static String conversationWith(Partner partner, String text) throws Exception {
        // The partner writes after creation, so the conversation has a last message to show in
        // lists.
        String id = await(ConversationController.INSTANCE.create(partner.userInfoId)).getConversationId();
        partner.send(id, text);
        return id;
    }

    /**
     * Picks the file with that button of the attachment sheet, as the camera or gallery app would
     * give it.
     */
    static void attach(ConversationActivity chat, String button, File file) {
        // Opening the attachment sheet posts its dialog; idling the main looper lets it appear
        // before its buttons are searched.
        chat.findViewById(R.id.attachmentRelativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button)).performClick();
        // The picker started by the button is taken for its request, which the result must echo.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // Also takes the next plain started intent, so later getNextStartedActivity checks in the
        // test read intents started after the pick.
        shadowOf(chat).getNextStartedActivity();
        // The file URI is returned as the picked data, as a camera or gallery app would give it.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static ConversationActivity openChat(String conversationId) {
        Intent intent = new Intent(Application.getInstance(), ConversationActivity.class).putExtra("conversationId", conversationId);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The input is enabled only once the conversation has loaded, so callers get a chat ready
        // for sending.
        until(() -> chat.findViewById(R.id.newMessageEditText).isEnabled());
        return chat;
    }

    /**
     * The list row showing that text.
     */
    static View row(Activity activity, String text) {
        // If no shown TextView holds the text, view is null and the loop throws; it also throws if
        // no ancestor has the container id.
        View view = findText(activity, text);
        while (view.getId() != R.id.container_linear_layout) view = (View) view.getParent();
        return view;
    }

    /**
     * Depth-first search for the first shown view of that type; isShown skips views inside hidden
     * parents.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds.
     */
    static void until(Server.Condition condition) {
        // A 30 second limit; past it the test fails with "timed out" rather than hanging.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the looper's clock 50 ms, so posted delays and timeouts in the app
            // run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real 20 ms sleep lets network and background threads make progress between
                // looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    static TextView findText(View view, String text) {
        // Matching is by substring, so "Hi" also matches "Hi there"; only shown views count, so
        // scrolled-out or hidden text is ignored.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The other user, signed up on the server directly so that the app's own logins leave their
     * session alone.
     */
    static class Partner {
        /**
         * Session token from sign-up, sent on every request this partner makes.
         */
        final String token;
        /**
         * The partner's _User objectId, used for the photo and for editing the row directly.
         */
        final String userId;
        /**
         * The id of the partner's user info, which conversations and blocks refer to.
         */
        final String userInfoId;

        Partner(String name) throws Exception {
            // A UUID in the email makes every Partner a new account, even when names repeat across
            // tests.
            String email = name.toLowerCase() + "-" + UUID.randomUUID() + "@example.com";
            // Signing up through the users endpoint returns the session token and objectId read
            // below.
            JSONObject user = parse("users", null, new JSONObject().put("username", email).put("email", email).put("password", Server.PASSWORD));
            token = user.getString("sessionToken");
            userId = user.getString("objectId");
            // Runs as the partner, creating the profile with the display name the screens show.
            parse("functions/createUserByData", token, new JSONObject().put("displayName", name).put("gender", "female").put("age", 28));
            // getMyUserInfo answers for the user the token belongs to, giving the partner's own
            // info id.
            userInfoId = graphql("{ getMyUserInfo { id } }", new JSONObject()).getJSONObject("getMyUserInfo").getString("id");
        }

        /**
         * A profile photo, which the latest online users need.
         */
        Partner withPhoto() throws Exception {
            // A pointer to the partner's _User row, stored as the photo's owner.
            JSONObject user = new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", userId);
            String photoId = parse("classes/Photo", token, new JSONObject().put("user", user).put("type", "profilePhoto")).getString("objectId");
            // A PUT to the partner's own user row with its token sets profilePhoto to the new
            // Photo.
            call("PUT", Application.getInstance().getString(R.string.parse_server_url) + "users/" + userId, token, null,
                    new JSONObject().put("profilePhoto", new JSONObject().put("__type", "Pointer").put("className", "Photo").put("objectId", photoId)));
            return this;
        }

        void send(String conversationId, String text) throws Exception {
            // The message is written as the partner, so the app sees it as incoming.
            graphql("query($c: String!, $b: String) { createMessage(conversationId: $c, type: \"text\", body: $b) { id } }",
                    new JSONObject().put("c", conversationId).put("b", text));
        }

        String messages(String conversationId) {
            try {
                // Returns the JSON text of up to 100 messages, each with type and body, which
                // callers search with contains.
                JSONArray found = graphql("query($c: String!) { findMessages(conversationId: $c, limit: 100) { type body } }",
                        new JSONObject().put("c", conversationId)).getJSONArray("findMessages");
                return found.toString();
            } catch (Exception e) {
                // Checked exceptions become AssertionError so the method can be called inside
                // until's lambda.
                throw new AssertionError(e);
            }
        }

        JSONObject graphql(String query, JSONObject variables) throws Exception {
            // The app's portal id goes in the X-Portal-Id header, so the partner acts in the same
            // portal as the logged user.
            String portalId = await(Application.getInstance().getPortalAsync()).getObjectId();
            JSONObject answer = call("POST", Application.getInstance().getString(R.string.graphql_url), token, portalId,
                    new JSONObject().put("query", query).put("variables", variables));
            // Any GraphQL error fails the test with the server's error list.
            if (answer.has("errors")) throw new AssertionError(answer.getJSONArray("errors").toString());
            return answer.getJSONObject("data");
        }

        /**
         * Parse REST calls send no portal header; the session token is optional, as sign-up has
         * none.
         */
        static JSONObject parse(String path, String token, JSONObject body) throws Exception {
            return call("POST", Application.getInstance().getString(R.string.parse_server_url) + path, token, null, body);
        }

        static JSONObject call(String method, String url, String token, String portalId, JSONObject body) throws Exception {
            Request.Builder request = new Request.Builder().url(url)
                    .header("X-Parse-Application-Id", "indiandating")
                    .header("X-Parse-Client-Key", "indiandating-client")
                    .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
            // Session and portal headers are added only when given.
            if (token != null) request.header("X-Parse-Session-Token", token);
            if (portalId != null) request.header("X-Portal-Id", portalId);
            // try-with-resources closes the response; the body is parsed as JSON whatever the HTTP
            // status.
            try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                return new JSONObject(response.body().string());
            }
        }
    }
}
