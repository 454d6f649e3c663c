package com.fenranex.indiandating.base.ads

import androidx.appcompat.app.AppCompatActivity

class BaseAds private constructor() {

    /**
     * An interstitial before a screen opened from a notification; callback runs once it is closed,
     * or at once when there is no ad to show.
     */
    fun showNewNotificationInterstitial(activity: AppCompatActivity, callback: () -> Unit) {
        val interstitialAd = InterstitialAd(activity, true)
        interstitialAd.setOnAdClosedCallback(callback)
        interstitialAd.load { interstitialAd.show(activity) }
    }

    companion object {
        private val instance = BaseAds()

        @JvmStatic
        fun getInstance(): BaseAds = instance
    }
}
