package com.fenranex.indiandating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenranex.ads.sdk.android.ads.banner.BannerAdRequest;
import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.base.ads.AdsHelper;
import com.fenranex.indiandating.base.ads.InterstitialAd;
import com.fenranex.indiandating.base.ads.nativead.NativeAd;
import com.fenranex.indiandating.libs.SharedPreferencesHelper;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.views.ads.AppOfTheDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import adnetwork.AdView;
import kotlin.Unit;

/**
 * The ads: house banner, app of the day, and the ad network's placements through its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A screen with a banner slot, as the app's layouts have. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RelativeLayout bannerView = new RelativeLayout(this);
            bannerView.setId(R.id.bannerView);
            setContentView(bannerView);
        }
    }

    private static String title(android.app.Activity activity) {
        TextView title = activity.findViewById(com.fenranex.ads.sdk.android.library.R.id.bannerAdSimpleBlock1TitleTextView);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void houseBannerShowsAnAppWithTitle() {
        Application.getInstance().initHouseAdsFromMain(null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        ((RelativeLayout) host.findViewById(R.id.bannerView)).addView(container);
        new BannerAdRequest(host, container, null).request();
        Server.waitFor(() -> title(host).startsWith("Sample App"));
    }

    @Test
    public void appOfTheDayShowsAnAppAndMarksTheRowSeen() {
        assertTrue(SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay());
        AppOfTheDayActivity activity = Robolectric.buildActivity(AppOfTheDayActivity.class).setup().get();
        Server.waitFor(() -> title(activity).startsWith("Sample App"));

        AppOfTheDayActivity.open(activity);
        assertFalse(SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppOfTheDayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void placementsLoadThroughTheStandInAndNoneForAPremiumUser() throws Exception {
        User user = Server.signUp("Anil", "male");
        assertTrue(Server.await(AdsHelper.shouldShowAdsAsync()));

        // banner, native ad and interstitial each show the stand-in's ad
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showBanner();
        RelativeLayout bannerView = host.findViewById(R.id.bannerView);
        Server.waitFor(() -> bannerView.getChildCount() == 1 && bannerView.getChildAt(0) instanceof AdView);
        NativeAd nativeAd = new NativeAd(host, NativeAd.Size.SIZE_100);
        FrameLayout nativeContainer = new FrameLayout(host);
        nativeAd.show(nativeContainer);
        nativeAd.load(null);
        Server.waitFor(() -> nativeContainer.getChildCount() == 1);
        assertTrue(showInterstitial(host));

        // premium on the server's record: none shows, and the flow waiting on the interstitial goes on
        Server.setOnServer("UserInfo", Server.userInfo(user).getObjectId(),
                "{\"premium\":10,\"premiumExpiresAt\":{\"__type\":\"Date\",\"iso\":\"2099-01-01T00:00:00.000Z\"}}");
        assertFalse(Server.await(AdsHelper.shouldShowAdsAsync()));
        Host premiumHost = Robolectric.buildActivity(Host.class).setup().get();
        premiumHost.showBanner();
        // the banner's own check has had the time that the one above took, and more
        long until = System.currentTimeMillis() + 2000;
        Server.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, ((RelativeLayout) premiumHost.findViewById(R.id.bannerView)).getChildCount());
        assertFalse(showInterstitial(premiumHost));
    }

    /** Loads and shows an interstitial; true if an ad was shown before the closed callback. */
    private static boolean showInterstitial(BaseActivity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        InterstitialAd interstitialAd = new InterstitialAd(activity, true);
        AtomicBoolean loaded = new AtomicBoolean();
        AtomicBoolean closed = new AtomicBoolean();
        interstitialAd.setOnAdClosedCallback(() -> {
            closed.set(true);
            return Unit.INSTANCE;
        });
        interstitialAd.load(() -> {
            loaded.set(true);
            return Unit.INSTANCE;
        });
        Server.waitFor(loaded::get);
        interstitialAd.show(activity);
        Server.waitFor(closed::get);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest != before && !latest.isShowing();
    }
}
