package com.fenranex.indiandating.base.ads.nativead

import android.app.Activity
import android.view.ViewGroup
import adnetwork.AdView

/**
 * An ad shown inside a screen's content, size dp high. It may be shown before it has loaded: it
 * then fills the container once loaded.
 */
class NativeAd(private val activity: Activity, private val size: Size) {
    enum class Size(val dp: Int) { SIZE_100(100), SIZE_132(132), SIZE_320(320), SIZE_400(400) }

    private var adView: AdView? = null
    private var container: ViewGroup? = null

    fun load(callback: (() -> Unit)?) {
        AdView.load(activity) {
            adView = it
            container?.let { show(it) }
            callback?.invoke()
        }
    }

    fun loadSafe(callback: (() -> Unit)?) = load(callback)

    fun show(container: ViewGroup) {
        this.container = container
        val adView = adView ?: return
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.removeAllViews()
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, (size.dp * activity.resources.displayMetrics.density).toInt())
    }
}
