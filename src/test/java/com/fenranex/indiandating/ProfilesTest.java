/*
 * Robolectric tests for profiles, photo galleries, the video player, follows, visits and the admin
 * menu, run against the backend through the Server helpers. A bare Host activity starts each
 * screen through that screen's companion open method, and started builds the screen from the
 * intent Host recorded, so each screen gets the extras its open method sets. photo saves a profile
 * Photo for the logged-in user from a small ParseFile. layout gives the window a fixed size so
 * that list rows exist before views are read. Most tests sign up the profile owner and seed its
 * data, then sign up a viewer, because the user signed up last is the one acting.
 */
package com.fenranex.indiandating;

import static android.os.Looper.getMainLooper;
import static com.fenranex.indiandating.Server.await;
import static com.fenranex.indiandating.Server.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.base.cloud.BannedController;
import com.fenranex.indiandating.base.cloud.FollowerController;
import com.fenranex.indiandating.base.cloud.PhotoController;
import com.fenranex.indiandating.base.cloud.ProfileVisitedController;
import com.fenranex.indiandating.base.cloud.UserInfoController;
import com.fenranex.indiandating.base.cloud.models.FollowerModel;
import com.fenranex.indiandating.base.cloud.models.PhotoModel;
import com.fenranex.indiandating.libs.tabs.TabsViewPagerAdapter;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.models.Photo;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.models.Video;
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity;
import com.fenranex.indiandating.views.feedback.choose.ChooseFeedbackActivity;
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity;
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryActivity;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.fenranex.indiandating.views.myphotos.MyPhotosActivity;
import com.fenranex.indiandating.views.user.account.AccountActivity;
import com.fenranex.indiandating.views.user.info.UserInfoActivity;
import com.fenranex.indiandating.views.user.login.LoginActivity;
import com.fenranex.indiandating.views.user.myprofile.MyProfileActivity;
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity;
import com.fenranex.indiandating.views.user.profile.viewpager.ProfileViewPagerActivity;
import com.fenranex.indiandating.views.user.settings.LanguageSettingsActivity;
import com.fenranex.indiandating.views.videoplayer.VideoPlayerActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.bolts2.RxTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Profiles and photos against the running servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /** A screen that only opens others, standing in for the callers. */
    public static class Host extends BaseActivity {
    }

    /**
     * Builds a fully set-up Host so the activities it starts are recorded by its Robolectric
     * shadow.
     */
    private static Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Consumes Host's next started intent and builds the given activity type with it, running the
     * full lifecycle up to resumed.
     */
    private static <T extends Activity> T started(Host host, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A profile photo of the logged user, the way the photos screen saves an upload. */
    private static Photo photo() throws ParseException {
        // The file holds three bytes, not image data; the Photo only records the saved file and
        // its 1 by 1 size.
        ParseFile file = new ParseFile("photo.png", new byte[]{1, 2, 3});
        file.save();
        Photo photo = new Photo();
        // The portal is awaited on the test thread, so the photo is tied to it before any file is
        // set.
        photo.initProfilePhoto(await(Application.getInstance().getPortalAsync()));
        // One file serves as both original and thumbnail.
        photo.setOriginal(file, 1, 1);
        photo.setThumbnail(file, 1, 1);
        photo.save();
        return photo;
    }

    /** Lays the screen out, as a frame would, so that list rows exist. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs stand in for a frame; without a measure and layout pass, a
        // RecyclerView creates no child rows and row lookups give null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        // Lays out first so views shown late can be found, and gives null instead of throwing when
        // the id is missing, which lets polling conditions call it before loading ends.
        layout(activity);
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static String value(Activity activity, int row) {
        // The row id names an item view, and the value is read from its valueTextView.
        return ((TextView) activity.findViewById(row).findViewById(R.id.valueTextView)).getText().toString();
    }

    @Test
    public void anothersProfileShowsThemAndIsVisitedFollowedAndMessaged() throws Exception {
        User meena = Server.signUp("Meena", "female");
        Photo first = photo();
        // The first photo becomes the profile photo, and the second one, saved below, is an extra.
        meena.setProfilePhoto(first);
        meena.save();
        photo();
        String meenaInfoId = Server.userInfo(meena).getObjectId();
        // Sets the occupation directly on the server so the profile's occupation item has a known
        // value.
        Server.setOnServer("UserInfo", meenaInfoId, "{\"settingsDiscoveryOccupation\": \"Doctor\"}");

        // The viewer signs up after the owner's data is in place, so the profile is opened by
        // someone else.
        Server.signUp("Karan", "male");
        // The owner's UserInfo is read back as the viewer before the profile is opened with it.
        UserInfo shown = await(UserInfo.Companion.findAsync(meenaInfoId));
        Host host = host();
        NewProfileActivity.Companion.open(host, shown);
        NewProfileActivity profile = started(host, NewProfileActivity.class);
        // Lays out again on each poll, because the occupation item shows up only after loading.
        Server.waitFor(() -> {
            layout(profile);
            return profile.findViewById(R.id.occupationItem) != null && "Doctor".equals(value(profile, R.id.occupationItem));
        });
        assertTrue(text(profile, R.id.displayNameTextView).startsWith("Meena"));
        // The counter shows the first of the two saved photos.
        assertEquals("1 / 2", text(profile, R.id.photosCountTextView));
        RecyclerView photos = profile.findViewById(R.id.profilePhotosRecyclerView);
        Server.waitFor(() -> photos.getAdapter().getItemCount() == 2);
        // Opening another's profile records exactly one ProfileVisited row for it.
        Server.waitFor(() -> await(RxTask.single(ParseQuery.getQuery("ProfileVisited").whereEqualTo("visited", shown).countInBackground())) == 1);

        // following is the round button's; the list's own one stays out of sight
        assertEquals(View.GONE, profile.findViewById(R.id.followButton).getVisibility());
        // The round follow button creates the follower link, and the wait ends once the server
        // reports it.
        profile.findViewById(R.id.followerFab).performClick();
        Server.waitFor(() -> await(FollowerController.INSTANCE.exists(meenaInfoId)));

        profile.findViewById(R.id.fab).performClick();
        // peek leaves the intent in place, so getNextStartedActivity on the next line still
        // returns it.
        Server.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void profilePagerSwipesBetweenUsersAndSendsAMessageOrAsksToLogIn() throws Exception {
        String asha = Server.userInfo(Server.signUp("Asha", "female")).getObjectId();
        String bina = Server.userInfo(Server.signUp("Bina", "female")).getObjectId();
        // The third sign-up is the acting user for the first half of this test.
        Server.signUp("Dev", "male");
        // Home's route after a login from a profile opens the pager on that user
        Intent route = new Intent(Application.getInstance(), HomeSectionsActivity.class)
                .putExtra("type", LoginActivity.TYPE_OPEN_USER_PROFILE_FROM_LOGIN).putExtra("userInfoId", asha);
        // Home's intent to the pager is kept and reused below, to rebuild the pager for a guest.
        Intent opened = Members.assertStarted(Robolectric.buildActivity(HomeSectionsActivity.class, route).setup().get(), ProfileViewPagerActivity.class);

        Host host = host();
        // The list order sets the page indices: the first id is page 0, and the pager opens on the
        // second one.
        ProfileViewPagerActivity.Companion.open(host, new ArrayList<>(List.of(asha, bina)), bina);
        ProfileViewPagerActivity pager = started(host, ProfileViewPagerActivity.class);
        // The action bar title follows the current page's user.
        Server.waitFor(() -> "Bina".contentEquals(pager.getSupportActionBar().getTitle()));
        // the intro to the send-message button on its first show
        Server.waitFor(() -> Screens.find(pager.getWindow().getDecorView(), SpotlightView.class) != null);

        ViewPager pages = pager.findViewById(R.id.viewPager);
        pages.setCurrentItem(0);
        Server.waitFor(() -> "Asha".contentEquals(pager.getSupportActionBar().getTitle()));
        // The send button is looked up inside page 0's own fragment view.
        View send = ((Fragment) ((TabsViewPagerAdapter) pages.getAdapter()).getItem(0)).requireView().findViewById(R.id.sendMessageLinearLayout);
        Server.waitFor(() -> send.isShown());
        send.performClick();
        Intent chat = Screens.nextStarted(pager);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the profile's UserInfo id as targetUserInfoId.
        assertEquals(asha, chat.getStringExtra("targetUserInfoId"));

        // a guest logs in first, and the login leads back to the profile
        ParseUser.logOut();
        // The same intent Home built is used, now with nobody logged in.
        ProfileViewPagerActivity guest = Robolectric.buildActivity(ProfileViewPagerActivity.class, opened).setup().get();
        View guestSend = guest.findViewById(R.id.sendMessageLinearLayout);
        Server.waitFor(() -> guestSend.isShown());
        guestSend.performClick();
        // The prompt shown to a guest is accepted, and only then does the login screen start.
        Members.tapPositive();
        Intent login = Screens.nextStarted(guest);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.TYPE_OPEN_USER_PROFILE_FROM_LOGIN, login.getStringExtra("type"));
        // The login screen gets the route type and the UserInfo id, which is the intent Home
        // handled at the start of this test.
        assertEquals(asha, login.getStringExtra("userInfoId"));
    }

    @Test
    public void aProfileIsBlockedFromItsMenuAndByAnAdminBannedAndSuperBanned() throws Exception {
        User sita = Server.signUp("Sita", "female");
        UserInfo sitaInfo = Server.userInfo(sita);
        User mohan = Server.signUp("Mohan", "male");
        // Marks the viewer's UserInfo as admin, so the ban entries appear in the profile menu.
        Server.setOnServer("UserInfo", Server.userInfo(mohan).getObjectId(), "{\"admin\": true}");
        Host host = host();
        NewProfileActivity.Companion.open(host, await(UserInfo.Companion.findAsync(sitaInfo.getObjectId())));
        NewProfileActivity profile = started(host, NewProfileActivity.class);
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();

        // each action, then the one that undoes it, which the menu offers once the first is done
        int[] actions = {R.id.action_settings_block_user, R.id.action_settings_unlock_user, R.id.action_settings_ban_user,
                R.id.action_settings_remove_ban_user, R.id.action_settings_create_super_ban, R.id.action_settings_remove_super_user_ban};
        // Parallel to actions by index; null leaves the remove-ban toast unchecked.
        String[] toasts = {profile.getString(R.string.you_have_blocked_to_this_user), profile.getString(R.string.you_have_unlocked_to_this_user),
                profile.getString(R.string.banned_user_status_changed), null, "SUPER BANNED: TRUE", "SUPER BANNED: FALSE"};
        for (int i = 0; i < actions.length; i++) {
            // i ^ 1 pairs each action with its partner: 0 with 1, 2 with 3, 4 with 5. For i = 1
            // the undo is index 0, so after unblocking, the block entry must show again.
            int action = actions[i], undo = actions[i ^ 1];
            Server.waitFor(() -> menu.findItem(action) != null && menu.findItem(action).isVisible());
            menu.performIdentifierAction(action, 0);
            // Idling the main looper lets the dialog or request started by the action go forward.
            shadowOf(getMainLooper()).idle();
            // Only block and unblock ask for confirmation, and their positive button is pressed.
            if (i < 2) {
                ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // The partner entry becoming visible is how the test knows the action has finished.
            Server.waitFor(() -> menu.findItem(undo) != null && menu.findItem(undo).isVisible());
            if (toasts[i] != null) assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // The ban sets a flag on the UserInfo, while the super ban is checked through
            // BannedController with the User's id.
            if (i == 2) assertTrue(Server.userInfo(sita).isBanned());
            if (i == 4) assertTrue(await(BannedController.INSTANCE.isBanned(sita.getObjectId())));
        }
        // Every action was undone by the next one, so all three states end false.
        assertFalse(await(UserInfoController.INSTANCE.isBlocked(sitaInfo.getObjectId())));
        assertFalse(Server.userInfo(sita).isBanned());
        assertFalse(await(BannedController.INSTANCE.isBanned(sita.getObjectId())));
    }

    @Test
    public void myProfileShowsMeAndLeadsToMyDetailsAndPhotos() throws Exception {
        User me = Server.signUp("Anil", "male");
        Server.setOnServer("UserInfo", Server.userInfo(me).getObjectId(), "{\"settingsDiscoveryOccupation\": \"Teacher\"}");
        Host host = host();
        UserInfoActivity.Companion.open(host);
        UserInfoActivity screen = started(host, UserInfoActivity.class);
        // String.valueOf turns a missing view's null into "null", so contains never throws while
        // loading.
        Server.waitFor(() -> String.valueOf(text(screen, R.id.detailsTextView)).contains("Teacher"));
        assertTrue(text(screen, R.id.displayNameTextView).startsWith("Anil"));

        screen.findViewById(R.id.editDetailsButton).performClick();
        // Each getNextStartedActivity consumes one intent, so every click below is checked against
        // the intent it started.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.editPhotosButton).performClick();
        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyPhotosActivity.class.getName(), photos.getComponent().getClassName());
        // The photos screen gets the User's id, not the UserInfo id.
        assertEquals(me.getObjectId(), photos.getStringExtra("userId"));

        // the ways to the settings; the reports are for admins only
        int[] buttons = {R.id.accountButton, R.id.languageButton, R.id.feedbackButton};
        // Parallel to buttons by index.
        Class<?>[] settings = {AccountActivity.class, LanguageSettingsActivity.class, ChooseFeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(settings[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The signed-up user is not an admin, so the reports button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.reportsButton).getVisibility());
    }

    /**
     * Runs in native graphics mode so that Bitmap.compress writes real PNG bytes for the upload to
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myPhotosTakeAPhotoFileAndAFailedUploadClosesItsDialog() throws Exception {
        User me = Server.signUp("Rekha", "female");
        Host host = host();
        MyPhotosActivity.Companion.open(host, me.getObjectId());
        MyPhotosActivity screen = started(host, MyPhotosActivity.class);
        View fab = screen.findViewById(R.id.fab);
        // The add button shows only once the screen has loaded.
        Server.waitFor(() -> fab.getVisibility() == View.VISIBLE);

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(screen, photo);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // The grid shows one photo once the valid PNG has uploaded.
        Server.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        File broken = File.createTempFile("broken", ".jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes under a .jpg name give a file that is not an image.
            out.write("not a photo".getBytes());
        }
        pick(screen, broken);
        // The latest dialog is the upload's progress dialog, which must close after the failure.
        Dialog progress = ShadowDialog.getLatestDialog();
        Server.waitFor(() -> !progress.isShowing());
        // The grid keeps its one photo, and the failure is reported by toast.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
    }

    /** The media source is a device: a file on this machine stands in for the one picked. */
    private static void pick(MyPhotosActivity screen, File file) {
        // The button opens a source chooser, and idling shows it so its gallery entry can be found
        // by text.
        screen.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        ConversationsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.gallery)).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // Robolectric records the same start in the plain started list as well; draining it keeps
        // later getNextStartedActivity checks from seeing it.
        shadowOf(screen).getNextStartedActivity();
        // Answers the gallery request with RESULT_OK and the file's Uri as the picked item.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits for the next toast and gives its text. */
    private static String nextToast(int shown) {
        // shown is counted before the action, so a toast shown earlier cannot end the wait.
        Server.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profilesThatFailToLoadStopTheirSpinnerAndSaySo() throws Exception {
        String error = Application.getInstance().getString(R.string.an_error_has_occurred);
        // a guest opens a profile that is gone
        ParseUser.logOut();
        Host host = host();
        // "gone" is an id that has no UserInfo behind it.
        ProfileViewPagerActivity.Companion.open(host, new ArrayList<>(List.of("gone")), "gone");
        ProfileViewPagerActivity guest = started(host, ProfileViewPagerActivity.class);
        assertEquals(error, nextToast(0));
        // The progress bar is hidden after the failure instead of spinning on.
        assertEquals(View.GONE, guest.findViewById(R.id.progressBar).getVisibility());

        // a user whose session has ended opens another's profile, and their own details
        String other = Server.userInfo(Server.signUp("Ravi", "male")).getObjectId();
        User uma = Server.signUp("Uma", "female");
        // The second user, signed up last, is the one whose session ends.
        Server.endSession();
        // The toast count is taken before each screen opens, and nextToast waits for a toast
        // beyond it.
        int shown = ShadowToast.shownToastCount();
        ProfileViewPagerActivity.Companion.open(host, new ArrayList<>(List.of(other)), other);
        ProfileViewPagerActivity pager = started(host, ProfileViewPagerActivity.class);
        assertEquals(error, nextToast(shown));
        assertEquals(View.GONE, pager.findViewById(R.id.progressBar).getVisibility());
        shown = ShadowToast.shownToastCount();
        // My details screen takes no extras, so it is built directly.
        Robolectric.buildActivity(MyProfileActivity.class).setup();
        assertEquals(error, nextToast(shown));
        // and their photos, as a grid and as a gallery
        shown = ShadowToast.shownToastCount();
        MyPhotosActivity.Companion.open(host, uma.getObjectId());
        MyPhotosActivity photos = started(host, MyPhotosActivity.class);
        assertEquals(error, nextToast(shown));
        assertEquals(View.GONE, photos.findViewById(R.id.progressBar).getVisibility());
        PhotosGalleryActivity.Companion.openProfilePhotos(host, uma.getObjectId(), null);
        PhotosGalleryActivity gallery = started(host, PhotosGalleryActivity.class);
        // The gallery reports its failure in a snackbar instead of a toast.
        Server.waitFor(() -> error.equals(Screens.snackbar(gallery)));
        assertEquals(View.GONE, gallery.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void myDetailsAreEditedAndSaved() throws Exception {
        User user = Server.signUp("Kavya", "female");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The items container becomes visible once the user's details have loaded.
        Server.waitFor(() -> activity.findViewById(R.id.itemsContainer).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.occupationItem).findViewById(R.id.editButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("Engineer");
        // The positive button saves the text typed into the dialog's EditText.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the screen show the saved value.
        shadowOf(getMainLooper()).idle();
        assertEquals("Engineer", value(activity, R.id.occupationItem));

        activity.findViewById(R.id.maritalStatusItem).findViewById(R.id.editButton).performClick();
        // Item 1 is shown as the localized "divorced" string, while the server stores the plain
        // key "divorced".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(activity.getString(R.string.divorced), value(activity, R.id.maritalStatusItem));

        // The saves are asynchronous, so the profile is fetched again until both values are on the
        // server.
        Server.waitFor(() -> {
            UserInfo info = Server.userInfo(user);
            return "Engineer".equals(info.getSettingsDiscoveryOccupation()) && "divorced".equals(info.getSettingsDiscoveryMaritalStatus());
        });
    }

    @Test
    public void myGalleryOpensOnTheTappedPhotoAndMakesItTheProfilePhoto() throws Exception {
        User user = Server.signUp("Divya", "female");
        Photo first = photo();
        // The short sleep gives the second photo a later creation time, so the newest-first order
        // is fixed and the first photo sits at index 1.
        Thread.sleep(5);
        photo();
        Host host = host();
        // The gallery takes the User's id and the photo to open on.
        PhotosGalleryActivity.Companion.openProfilePhotos(host, user.getObjectId(), first.getObjectId());
        PhotosGalleryActivity gallery = started(host, PhotosGalleryActivity.class);

        ViewPager pager = gallery.findViewById(R.id.photos_view_pager);
        Server.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem()); // newest first
        assertEquals(View.GONE, gallery.findViewById(R.id.progressBar).getVisibility());

        // Makes the shown photo the profile photo; a RESULT_OK result code marks that the save is
        // done.
        shadowOf(gallery).clickMenuItem(R.id.action_settings_set_as_user_profile_photo);
        Server.waitFor(() -> shadowOf(gallery).getResultCode() == Activity.RESULT_OK);
        // fetch refreshes the local user so the new profile photo can be read.
        user.fetch();
        assertEquals(first.getObjectId(), user.getProfilePhoto().getObjectId());

        // Removing the profile photo is confirmed in a dialog, leaves one page in the pager and
        // clears the user's profile photo.
        shadowOf(gallery).clickMenuItem(R.id.action_settings_remove_profile_photo);
        shadowOf(getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.waitFor(() -> pager.getAdapter().getCount() == 1);
        user.fetch();
        assertNull(user.getProfilePhoto());
    }

    @Test
    public void anothersGalleryAndAMessageVideoShowWhatWasTapped() throws Exception {
        User owner = Server.signUp("Nisha", "female");
        String ownerInfoId = Server.userInfo(owner).getObjectId();
        Photo first = photo();
        Thread.sleep(5);
        photo();
        ParseFile clip = new ParseFile("clip.mp4", new byte[]{4, 5, 6});
        clip.save();
        Video video = new Video();
        video.put(Video.FIELD_VIDEO, clip);
        // A Video row whose video field holds the saved clip.
        video.save();

        // A second user views the first user's gallery.
        Server.signUp("Arjun", "male");
        Host host = host();
        // This gallery is opened with the owner's UserInfo id, while PhotosGalleryActivity above
        // took a User id.
        NewPhotosGalleryActivity.Companion.openByProfile(host, ownerInfoId, first.getObjectId());
        NewPhotosGalleryActivity gallery = started(host, NewPhotosGalleryActivity.class);
        ViewPager pager = gallery.findViewById(R.id.photos_view_pager);
        Server.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());

        VideoPlayerActivity.Companion.open(host, video.getObjectId());
        VideoPlayerActivity player = started(host, VideoPlayerActivity.class);
        // The player's VideoView is the first child of its content root.
        VideoView surface = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        Server.waitFor(() -> shadowOf(surface).getVideoURIString() != null);
        // The player plays the clip's ParseFile URL directly.
        assertEquals(clip.getUrl(), shadowOf(surface).getVideoURIString());
    }

    @Test
    public void aFollowCountsOnceAndTheFollowedSeesTheFollower() throws Exception {
        User priya = Server.signUp("Priya", "female");
        String priyaEmail = priya.getUsername(); // others' reads of a user leave out its e-mail
        String priyaInfoId = Server.userInfo(priya).getObjectId();
        User rahul = Server.signUp("Rahul", "male");
        String rahulEmail = rahul.getUsername();
        FollowerController followers = FollowerController.INSTANCE;

        assertFalse(await(followers.exists(priyaInfoId)));
        await(followers.create(priyaInfoId));
        // A second follow of the same profile adds nothing, so the count stays at one.
        await(followers.create(priyaInfoId));
        assertTrue(await(followers.exists(priyaInfoId)));
        assertEquals(1, await(UserInfo.Companion.findAsync(priyaInfoId)).getFollowersCount());
        // Following one's own profile fails.
        assertNotNull(awaitError(followers.create(Server.userInfo(rahul).getObjectId())));

        // Logs in as the followed user, because the followers list is read for the logged-in user.
        ParseUser.logIn(priyaEmail, Server.PASSWORD);
        List<FollowerModel> mine = await(followers.findMyFollowers(0));
        assertEquals(1, mine.size());
        assertEquals("Rahul", mine.get(0).getDiscoveryUser().getDisplayName());

        ParseUser.logIn(rahulEmail, Server.PASSWORD);
        // Unfollowing removes the link and brings the count back to zero.
        await(followers.delete(priyaInfoId));
        assertFalse(await(followers.exists(priyaInfoId)));
        assertEquals(0, await(UserInfo.Companion.findAsync(priyaInfoId)).getFollowersCount());
    }

    @Test
    public void visitsAreOfOthersAndPhotosAreCountedForAll() throws Exception {
        User asha = Server.signUp("Asha", "female");
        String ashaInfoId = Server.userInfo(asha).getObjectId();
        Photo photo = photo();

        User vikram = Server.signUp("Vikram", "male");
        // Visiting another's profile returns a record with an id, while visiting one's own, on the
        // next line, fails.
        assertNotNull(await(ProfileVisitedController.INSTANCE.create(ashaInfoId)).getId());
        assertNotNull(awaitError(ProfileVisitedController.INSTANCE.create(Server.userInfo(vikram).getObjectId())));

        // With nobody logged in, the profile photos can still be read.
        ParseUser.logOut();
        List<PhotoModel> photos = await(PhotoController.INSTANCE.findProfilePhotos(ashaInfoId, 0));
        assertEquals(1, photos.size());
        assertEquals(photo.getOriginalUrl(), photos.get(0).getOriginalUrl());
        UserInfo info = await(UserInfo.Companion.findAsync(ashaInfoId));
        // The count is read from the UserInfo fetched as a guest, so it matches the one saved
        // photo.
        assertEquals(1, new DiscoveryUser(info, -1, null, null).getProfilePhotosCount());
    }
}
