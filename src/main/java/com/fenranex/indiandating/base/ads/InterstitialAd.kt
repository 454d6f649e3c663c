package com.fenranex.indiandating.base.ads

import android.app.Activity
import adnetwork.Interstitial
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A full-screen ad. show() always ends in the closed callback: after the ad when one is loaded,
 * at once when none is (no ads for the user, or not loaded yet) if closeWhenNotLoaded is set.
 */
class InterstitialAd(private val activity: Activity, private val closeWhenNotLoaded: Boolean) {
    private val interstitial = Interstitial()
    private var onAdClosedCallback: (() -> Unit)? = null

    fun setOnAdClosedCallback(callback: () -> Unit) {
        onAdClosedCallback = callback
    }

    /**
     * Loads an ad if ads are shown to the user; onDone runs on the main thread either way.
     */
    fun load(onDone: (() -> Unit)? = null) {
        AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it && !activity.isFinishing) interstitial.load { onDone?.invoke() } else onDone?.invoke()
            }, { onDone?.invoke() })
    }

    fun loadSafe() = load()

    fun show(activity: Activity) {
        if (interstitial.isLoaded) {
            interstitial.show(activity) { onAdClosedCallback?.invoke() }
        } else if (closeWhenNotLoaded) {
            onAdClosedCallback?.invoke()
        }
    }

    /**
     * The ad network needs no resume step here.
     */
    fun onResume() {
    }
}
