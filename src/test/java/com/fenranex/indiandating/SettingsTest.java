/*
 * Robolectric tests of the account and language settings against the Server helper. Each test
 * signs up a user on the server, drives an activity with Screens clicks and dialog buttons, then
 * checks the next started activity, toasts, the Room database or server records. The language test
 * moves the device installation to the Italian portal and, in a finally block, moves it back with
 * movePortal so that later steps find the first portal again. Callback-style APIs are bridged by
 * storing their outcome in an AtomicReference and polling it with waitFor.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static com.fenranex.indiandating.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.NewAppData;
import com.fenranex.indiandating.models.App;
import com.fenranex.indiandating.models.Installation;
import com.fenranex.indiandating.models.Portal;
import com.fenranex.indiandating.models.Report;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.models.room.BaseRoomDatabase;
import com.fenranex.indiandating.models.room.RoomConversation;
import com.fenranex.indiandating.models.room.RoomMessage;
import com.fenranex.indiandating.views.MainActivity;
import com.fenranex.indiandating.views.user.account.AccountActivity;
import com.fenranex.indiandating.views.user.login.LoginActivity;
import com.fenranex.indiandating.views.user.settings.LanguageSettingsActivity;
import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The account and language settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void logoutClearsTheLocalDatabaseAndGoesToTheStart() throws ParseException {
        Server.signUp("Anil", "male");
        BaseRoomDatabase database = Application.getDatabase();
        // blockingAwait holds the test until both rows are written, so the emptiness checks at the
        // end show that logout removed them rather than that they never arrived.
        Completable.fromAction(() -> {
            database.roomConversationDao().insert(new RoomConversation("c1", "p1", new Date()));
            // The message belongs to conversation c1, the id that is queried again after logout.
            database.roomMessageDao().insert(new RoomMessage("m1", "c1"));
        }).subscribeOn(Schedulers.io()).blockingAwait();

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Screens.clickRow(activity.findViewById(R.id.recyclerView), activity.getString(R.string.logout));
        // Confirming the logout prompt; the work finishes asynchronously, so waitFor polls until
        // the activity is finishing before its started intent is read.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);

        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(User.Companion.isLogged());
        // Starting MainActivity with that same intent shows what it does for a logged-out user: it
        // goes straight on to LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        assertTrue(await(database.roomConversationDao().findSingle()).isEmpty());
        assertTrue(await(database.roomMessageDao().findSingle("c1", 10, 0)).isEmpty());
    }

    @Test
    public void theAccountScreenSaysWhenTheUserFailsToLoad() throws Exception {
        Server.signUp("Rani", "female");
        // Ending the session makes AccountActivity's user load fail, and the screen reports this
        // only as a toast, so the test polls until one has been shown.
        Server.endSession();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLanguageScreenMovesTheUserToAnotherPortal() throws Exception {
        User user = Server.signUp("Sara", "female");
        UserInfo here = Server.userInfo(user);
        // The admin flag is set on this portal's user info so the test can later show that it does
        // not follow the user to the new portal.
        Server.setOnServer("UserInfo", here.getObjectId(), "{\"admin\": true}");
        Portal first = await(Application.getInstance().getPortalAsync());
        App app = await(Application.getInstance().getAppAsync());
        // get() throws if the app has no portal whose language code is it, which fails the test
        // before anything is changed.
        Portal italian = app.getPortals().stream().filter(p -> p.getLanguage().getCode().equals("it")).findFirst().get();
        // as the start records it (installing the app grants the permission that this needs)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Application.getInstance().saveInstallationInformation();
        // The installation is saved asynchronously; polling until it has a portal ensures there is
        // a record for updatePortal to change.
        waitFor(() -> Installation.Companion.getDeviceInstallation().getPortal() != null);
        // Whatever fails inside, the finally block puts the installation back on the first portal.
        try {
            LanguageSettingsActivity activity = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.languages_recycler_view);
            // the current language is checked, and tapping it asks nothing
            View english = Screens.clickRow(list, activity.getString(R.string.english));
            assertTrue(((CheckBox) english.findViewById(R.id.checkBox)).isChecked());
            assertTrue(Screens.texts(english).contains(activity.getString(R.string.english)));
            assertNull(ShadowDialog.getLatestDialog());

            Screens.clickRow(list, activity.getString(R.string.italian));
            Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent restart = Screens.nextStarted(activity);
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // A nonzero AND means the restart clears the task, so the old screens do not stay
            // behind the restarted app.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

            NewAppData.instance.flush();
            assertEquals(italian.getObjectId(), await(Application.getInstance().getPortalAsync()).getObjectId());
            // The user's info as seen on the Italian portal: it points there and keeps the gender
            // from sign-up, but not the admin flag.
            UserInfo there = Server.userInfo(user);
            assertEquals(italian.getObjectId(), there.getParseObject("portal").getObjectId());
            assertEquals("female", there.getGender());
            assertFalse(there.isAdmin());
            // the admin rights of the first portal do not hold here
            assertTrue(awaitReportsError() instanceof ParseException);
        } finally {
            // movePortal yields the exception or "ok", so comparing with "ok" puts any error into
            // the failure message.
            assertEquals("ok", movePortal(first));
        }
        // After moving back, the user's info is the same record as before the move, so the move
        // did not replace it.
        assertEquals(here.getObjectId(), Server.userInfo(user).getObjectId());
    }

    @Test
    public void usersActiveNowAreCountedOnline() throws ParseException {
        Server.signUp("Neel", "male");
        AtomicReference<Object> count = new AtomicReference<>();
        // The reference receives the error if there is one, otherwise the count.
        await(Application.getInstance().getPortalAsync()).countUsersConnected((n, e) -> count.set(e != null ? e : n));
        waitFor(() -> count.get() != null);
        // The message is the stored value's text, so a failure shows the exception or the count;
        // at least 1 because the user who just signed up is active now.
        assertTrue(count.get().toString(), count.get() instanceof Integer && (Integer) count.get() >= 1);
    }

    private static Object movePortal(Portal portal) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Success is stored as "ok" so that null can keep meaning no answer yet.
        Installation.Companion.getDeviceInstallation().updatePortal(portal, e -> result.set(e != null ? e : "ok"));
        waitFor(() -> result.get() != null);
        NewAppData.instance.flush();
        return result.get();
    }

    /**
     * Returns whatever Screens.reports throws, or null if it succeeds; the caller only checks that
     * it is a ParseException.
     */
    private static Exception awaitReportsError() {
        try {
            Screens.reports(Report.TYPE_FEEDBACK);
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
