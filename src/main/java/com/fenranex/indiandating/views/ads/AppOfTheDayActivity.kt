/*
 * Shows one house-ad banner under a toolbar with a back arrow. Callers go through open(), which
 * clears the shared-preferences flag that the conversations lists read for the app-of-the-day
 * badge and then starts the screen. onCreate makes sure the house-ads library has an instance
 * before it requests the banner into the app container. A progress spinner covers the wait until
 * the request reports either loaded or failed.
 */
package com.fenranex.indiandating.views.ads

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.ads.banner.BannerAdListener
import com.fenranex.ads.sdk.android.ads.banner.BannerAdRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.customviews.WhiteSystemToolbar
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.SharedPreferencesHelper

/**
 * One of the maker's apps, from the house ads.
 */
class AppOfTheDayActivity : BaseActivity() {

    companion object {
        /**
         * The conversations list's app-of-the-day row counts as seen from here on, so the list
         * that reloads after this call no longer shows it.
         */
        @JvmStatic
        fun open(context: BaseActivity) {
            // The flag is cleared before the activity starts, so any list row bound from now on
            // reads false.
            SharedPreferencesHelper.getInstance().setMustShowConversationsListAppOfTheDay(false)
            context.startActivity(Intent(context, AppOfTheDayActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_of_the_day)
        val toolbar = findViewById<WhiteSystemToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = getString(R.string.app_of_the_day)

        // The banner request below uses the house-ads library, so when Ads has no instance it is
        // started here, before the request is made.
        if (Ads.instance == null) {
            Application.getInstance().initHouseAdsFromMain(null)
        }
        // Both onLoaded and onError hide the spinner, but onClick does not. A request that never
        // calls back leaves it showing.
        showIndeterminateProgressBar()
        BannerAdRequest(this, findViewById<FrameLayout>(R.id.appContainer), object : BannerAdListener {
            override fun onLoaded() = hideIndeterminateProgressBar()

            override fun onClick() {}

            override fun onError(e: AdException) {
                hideIndeterminateProgressBar()
                Logger.error(e)
            }
        }).request()
    }
}
