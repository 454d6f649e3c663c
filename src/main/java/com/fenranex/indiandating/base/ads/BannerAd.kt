/*
 * Puts a freshly loaded banner into a container at full width, replacing its views, unless the
 * activity is finishing by then; loadSafe and loadForChat just call load.
 */
package com.fenranex.indiandating.base.ads

import android.app.Activity
import android.view.ViewGroup
import adnetwork.AdView

class BannerAd(private val activity: Activity) {

    fun load(container: ViewGroup) {
        AdView.load(activity) {
            if (!activity.isFinishing) {
                container.removeAllViews()
                // The height is 50 dp in pixels: at density 2.0 that is 100 px.
                container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, (50 * activity.resources.displayMetrics.density).toInt())
            }
        }
    }

    fun loadSafe(container: ViewGroup) = load(container)

    fun loadForChat(container: ViewGroup) = load(container)
}
