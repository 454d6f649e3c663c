/*
 * Robolectric tests drive the app's ad screens against the running servers: the house banner on
 * the app-of-the-day screen, the app-of-the-day row in the conversations list, and four ad
 * placements for a free user and then a premium one. They build activities, click views, and
 * either let the main looper run or wait on conditions. They then check ad-tracking counts,
 * started intents, dialogs, and whether an AdView sits in each placement.
 */
package com.fenranex.indiandating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.ads.sdk.android.library.R.id;
import com.fenranex.indiandating.base.ads.BaseAds;
import com.fenranex.indiandating.base.cloud.ConversationController;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.views.ads.AppOfTheDayActivity;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity;
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineItem;
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import adnetwork.AdView;
import kotlin.Unit;
import rx.bolts2.RxTask;

/**
 * The ads: house banner, app of the day, and the ad network's placements through its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns an empty string while the title view is absent, so wait conditions built on it stay
     * false instead of throwing before the banner is laid out.
     */
    private static String title(android.app.Activity activity) {
        TextView title = activity.findViewById(id.bannerAdSimpleBlock1TitleTextView);
        return title == null ? "" : title.getText().toString();
    }

    /** How many ads the house-ads stand-in has tracked as kind since then. */
    private static int tracked(String kind, Date since) {
        // Counts AdTrack records of the given kind created after since; callers pass a time taken
        // before their screen opened, so older records are not counted.
        return Server.await(RxTask.single(ParseQuery.getQuery("AdTrack").whereEqualTo("kind", kind).whereGreaterThan("createdAt", since).countInBackground()));
    }

    @Test
    public void houseBannerShowsAnAppThatRotatesLeadsToTheStoreAndIsTracked() throws Exception {
        // Taken before the activity is built, so every impression this test causes is newer than
        // it.
        Date since = new Date();
        AppOfTheDayActivity activity = Robolectric.buildActivity(AppOfTheDayActivity.class).setup().get();
        Server.waitFor(() -> title(activity).startsWith("Sample App"));
        assertNotNull(((ImageView) activity.findViewById(id.bannerAdSimpleLogoImageView)).getDrawable());
        View block2 = activity.findViewById(id.bannerAdSimpleTextBlock2LinearLayout);
        // The second text block is still hidden right after load and is shown once the main looper
        // has run five simulated seconds.
        assertEquals(View.GONE, block2.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, block2.getVisibility());

        // Tapping the info area must open an alert dialog.
        activity.findViewById(id.ads_info_relative_layout).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // a tap opens the app's store page and brings the next ad
        FrameLayout container = activity.findViewById(R.id.appContainer);
        // Kept to prove that the next ad replaces this view instead of updating it in place.
        View first = container.getChildAt(0);
        activity.findViewById(id.bannerAdSimpleContainerRelativeLayout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=com.fenranex.sample."));
        Server.waitFor(() -> container.getChildAt(0) != first && title(activity).startsWith("Sample App"));
        // At least two impressions (the first ad and the rotated one) and one click since the
        // start; >= tolerates further rotations during the wait.
        Server.waitFor(() -> tracked("shown", since) >= 2 && tracked("clicked", since) >= 1);
    }

    @Test
    public void appOfTheDayRowOpensItAndGoesAwayOnceSeen() throws Exception {
        // Only the first user's info id is kept; the conversation is created with it after the
        // second sign-up.
        String partner = Server.userInfo(Server.signUp("Bina", "female")).getObjectId();
        Server.signUp("Arun", "male");
        Server.await(ConversationController.INSTANCE.create(partner));

        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Clicking the row titled with the app-of-the-day string must start AppOfTheDayActivity.
        Screens.clickRow(rows, list.getString(R.string.app_of_the_day));
        assertEquals(AppOfTheDayActivity.class.getName(), Screens.nextStarted(list).getComponent().getClassName());
        // Passes once no adapter position has the AppOfTheDay view type, that is, once the row has
        // been removed after being opened.
        Server.waitFor(() -> IntStream.range(0, rows.getAdapter().getItemCount())
                .noneMatch(i -> rows.getAdapter().getItemViewType(i) == ConversationsListOfflineItem.Type.AppOfTheDay));
    }

    @Test
    public void placementsLoadThroughTheStandInAndNoneForAPremiumUser() throws Exception {
        User user = Server.signUp("Anil", "male");
        // The order is list banner, Home native ad, exit dialog, interstitial, and all four show
        // for a free user.
        assertEquals(Arrays.asList(true, true, true, true), placements(true));

        // premium on the server's record: none shows, and the flow waiting on the interstitial goes on
        Server.setOnServer("UserInfo", Server.userInfo(user).getObjectId(),
                "{\"premium\":10,\"premiumExpiresAt\":{\"__type\":\"Date\",\"iso\":\"2099-01-01T00:00:00.000Z\"}}");
        assertEquals(Arrays.asList(false, false, false, false), placements(false));
    }

    /**
     * True when an AdView is found inside the given view.
     */
    private static boolean hasAd(View view) {
        return Screens.find(view, AdView.class) != null;
    }

    /**
     * Opens the conversations list and Home, and tells which placement shows the stand-in's ad: the
     * list's banner, the deck's native ad, the exit dialog on Back, an interstitial.
     */
    private static List<Boolean> placements(boolean ads) {
        ConversationsListOfflineActivity list = Robolectric.buildActivity(ConversationsListOfflineActivity.class).setup().get();
        HomeSectionsActivity home = Robolectric.buildActivity(HomeSectionsActivity.class).setup().get();
        // the interstitial before a routed screen: the screen opens once it is closed
        Dialog before = ShadowDialog.getLatestDialog();
        AtomicBoolean routed = new AtomicBoolean();
        // The callback is a Kotlin function, so it returns Unit.INSTANCE; it sets routed when the
        // ad flow hands control on.
        BaseAds.getInstance().showNewNotificationInterstitial(home, () -> {
            routed.set(true);
            return Unit.INSTANCE;
        });
        Server.waitFor(routed::get);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Counts only if a new dialog appeared and its window holds an AdView.
        boolean interstitial = shown != before && hasAd(shown.getWindow().getDecorView());
        // the others' own checks have had the time that the interstitial's took, and more
        long until = System.currentTimeMillis() + 2000;
        // Always waits past the two-second deadline, and when ads are expected also waits for both
        // the list banner and the Home native ad; since && binds tighter than ||, with ads false
        // only the deadline matters, so the false results are still read after the same delay.
        Server.waitFor(() -> System.currentTimeMillis() > until
                && (!ads || hasAd(list.findViewById(R.id.bannerView)) && hasAd(home.findViewById(R.id.nativeAdContainer))));
        home.onBackPressed();
        // Back on Home raises the exit dialog, whose decor view is taken right after the press.
        View exit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Server.waitFor(() -> !ads || hasAd(exit));
        // Read again after all the waits, in the order the callers compare against.
        return Arrays.asList(hasAd(list.findViewById(R.id.bannerView)), hasAd(home.findViewById(R.id.nativeAdContainer)),
                hasAd(exit), interstitial);
    }
}
