/*
 * Exercises the app's data layer with no screens: sign-up and login, the UserInfo record and its
 * REST lookup, settings updates, blocking, banning and messages. Each test creates its own users
 * through the Server helpers and relies on the last signUp leaving that user logged in, so the
 * order of signUp calls decides who acts in every later controller call. Async tasks are unwrapped
 * with Server.await, expected failures with Server.awaitError, and callback or fire-and-forget
 * calls are polled with Server.waitFor until a condition holds.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static com.fenranex.indiandating.Server.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.cloud.BannedController;
import com.fenranex.indiandating.base.cloud.ConversationController;
import com.fenranex.indiandating.base.cloud.MessageController;
import com.fenranex.indiandating.base.cloud.UserInfoController;
import com.fenranex.indiandating.conversation.ConversationRxBus;
import com.fenranex.indiandating.models.NormalConversation;
import com.fenranex.indiandating.models.Portal;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.models.room.RoomMessage;
import com.fenranex.indiandating.models.room.RoomMessageQueue;
import com.fenranex.indiandating.rest.query.RestGetUserInfoId;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The data layer against the running servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void userSignsUpAndLogsIn() throws ParseException {
        // signUp returns the new User; its username is the login name used below, always with the
        // shared Server.PASSWORD.
        User user = Server.signUp("Asha", "female");
        String email = user.getUsername();
        // Logging out first makes isLogged read false, so its turning true afterwards can only
        // come from the logIn call.
        ParseUser.logOut();
        assertFalse(User.Companion.isLogged());

        ParseUser.logIn(email, Server.PASSWORD);
        assertTrue(User.Companion.isLogged());
        // The session user is compared by object id to prove it is the same account, and it must
        // keep the display name given at sign-up.
        assertEquals(user.getObjectId(), User.Companion.getLoggedUser().getObjectId());
        assertEquals("Asha", User.Companion.getLoggedUser().getDisplayName());

        ParseUser.logOut();
        try {
            // fail is reached only if logIn returns normally, so a wrong password must throw.
            ParseUser.logIn(email, "wrong password");
            fail("logged in with a wrong password");
        } catch (ParseException e) {
            // Parse reports bad credentials as OBJECT_NOT_FOUND, so that code is what the test
            // expects rather than a separate login error.
            assertEquals(ParseException.OBJECT_NOT_FOUND, e.getCode());
        }
    }

    @Test
    public void userInfoIsFoundForThePortal() throws ParseException {
        User user = Server.signUp("Ravi", "male");
        // Server.userInfo gives the UserInfo tied to this user; its portal pointer must match the
        // portal the Application loads with getPortalAsync.
        UserInfo userInfo = Server.userInfo(user);
        Portal portal = await(Application.getInstance().getPortalAsync());
        assertEquals(portal.getObjectId(), userInfo.getParseObject("portal").getObjectId());
        assertEquals("male", userInfo.getGender());

        // the REST lookup answers the same UserInfo, and refuses a user with none
        assertEquals(userInfo.getObjectId(), await(new RestGetUserInfoId(user.getObjectId(), portal.getObjectId()).execute()));
        // The id "nobody" belongs to no user, so the lookup task must fail and awaitError must
        // hand back its error.
        assertNotNull(awaitError(new RestGetUserInfoId("nobody", portal.getObjectId()).execute()));
    }

    @Test
    public void settingsAreUpdatedButPremiumIsNot() throws Exception {
        User user = Server.signUp("Meera", "female");
        UserInfo userInfo = Server.userInfo(user);
        // A new UserInfo starts with last-active shown, so switching it to false below is a
        // visible change.
        assertTrue(userInfo.getSettingsShowLastActiveAt());

        AtomicReference<Object> done = new AtomicReference<>();
        // The callback gets a result or an error; storing whichever is non-null lets waitFor end
        // on either outcome, and the instanceof check then tells them apart.
        userInfo.updateSettingsShowLastActiveAt(false, (result, e) -> done.set(e != null ? e : result));
        Server.waitFor(() -> done.get() != null);
        assertFalse(done.get() instanceof ParseException);
        // fetch reloads from the server, so the assertion reads the stored value and not a locally
        // changed field.
        userInfo.fetch();
        assertFalse(userInfo.getSettingsShowLastActiveAt());

        // Premium cannot be set from the app: the update must fail with a message naming Premium,
        // passed as the assertion message so a wrong error is shown in the report, and the refetch
        // must still read false.
        Throwable error = awaitError(userInfo.updatePremiumStatus(true));
        assertTrue(error.getMessage(), error.getMessage().contains("Premium"));
        userInfo.fetch();
        assertFalse(userInfo.isPremium());
    }

    @Test
    public void blockAndUnblock() throws ParseException {
        // Kiran signs up before Divya, so Divya is the logged user who blocks and unblocks Kiran's
        // UserInfo.
        UserInfo other = Server.userInfo(Server.signUp("Kiran", "male"));
        Server.signUp("Divya", "female");

        // isBlocked is asked before, after blocking and after unblocking, each a server round
        // trip, so both directions of the change are proven.
        assertFalse(await(UserInfoController.INSTANCE.isBlocked(other.getObjectId())));
        assertTrue(await(UserInfoController.INSTANCE.blockUser(other.getObjectId())));
        assertTrue(await(UserInfoController.INSTANCE.isBlocked(other.getObjectId())));
        assertTrue(await(UserInfoController.INSTANCE.unblockUser(other.getObjectId())));
        assertFalse(await(UserInfoController.INSTANCE.isBlocked(other.getObjectId())));
        // an unknown user cannot be blocked: the missing answer reads as false
        assertFalse(await(UserInfoController.INSTANCE.blockUser("nobody")));
    }

    @Test
    public void onlyAnAdminBansAndUnbans() throws Exception {
        User target = Server.signUp("Vikram", "male");
        User admin = Server.signUp("Nisha", "female");

        // Nisha, the last signed up, is not yet an admin, so this first ban must fail.
        assertNotNull(awaitError(BannedController.INSTANCE.ban(target.getObjectId())));

        // setOnServer writes admin true as raw JSON onto Nisha's UserInfo, after which the same
        // ban call succeeds.
        Server.setOnServer("UserInfo", Server.userInfo(admin).getObjectId(), "{\"admin\": true}");
        // ban answers an object whose id is set once the ban is stored.
        assertNotNull(await(BannedController.INSTANCE.ban(target.getObjectId())).getId());
        assertTrue(await(BannedController.INSTANCE.isBanned(target.getObjectId())));
        assertTrue(await(BannedController.INSTANCE.unban(target.getObjectId())));
        assertFalse(await(BannedController.INSTANCE.isBanned(target.getObjectId())));
    }

    @Test
    public void messageIsCreatedAndFound() throws Exception {
        UserInfo partner = Server.userInfo(Server.signUp("Arjun", "male"));
        Server.signUp("Priya", "female");

        // Priya, logged in last, opens a conversation with Arjun; its conversation id is the key
        // for both creating and finding messages.
        NormalConversation conversation = await(ConversationController.INSTANCE.create(partner.getObjectId()));
        RoomMessage message = await(MessageController.INSTANCE.create(conversation.getConversationId(), "text", "Hello", null, null));
        assertEquals("Hello", message.getBody());

        // With one message sent, find must return exactly that one, matched by message id.
        List<RoomMessage> found = await(MessageController.INSTANCE.find(conversation.getConversationId(), true, null, 20));
        assertEquals(1, found.size());
        assertEquals(message.getMessageId(), found.get(0).getMessageId());

        // A conversation id that does not exist makes message creation fail.
        assertNotNull(awaitError(MessageController.INSTANCE.create("nothing", "text", "Hello", null, null)));

        // a text sent through the bus that the server does not take waits in the message queue
        Server.endSession();
        // Ending the session just before is what makes the server refuse this send.
        ConversationRxBus.Companion.getInstance().sendMessageText(conversation.getConversationId(), "Kept");
        // sendMessageText gives no result to await, so the queue is polled; anyMatch looks for the
        // body so other queued entries do not matter.
        Server.waitFor(() -> await(RoomMessageQueue.Companion.findSingle()).stream().anyMatch(queued -> "Kept".equals(queued.getBody())));
    }
}
