/*
 * Cycles which text block is visible on a repeating main-looper timer. startBannerRotation picks
 * two or three blocks, shows the first and schedules rotate. rotate advances the index modulo the
 * block count and reposts itself, so it keeps running until pauseBannerRotation removes it.
 */
package com.fenranex.ads.sdk.android.ads.banner.simple

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

/**
 * Shows the banner's text blocks one at a time, switching every ROTATION_INTERVAL_MS; the third
 * block (detail lines) only for apps.
 */
internal class BannerAdSimpleRotation(
        private val textBlock1: LinearLayout,
        private val textBlock2: LinearLayout,
        private val textBlock3: LinearLayout) {

    private val handler = Handler(Looper.getMainLooper())
    private var blocks: List<LinearLayout> = listOf(textBlock1)
    private var current = 0

    private val rotate = object : Runnable {
        override fun run() {
            // With two blocks the index goes 0, 1, 0; with three it goes 0, 1, 2, 0, each step 5
            // seconds apart.
            current = (current + 1) % blocks.size
            showCurrent()
            handler.postDelayed(this, ROTATION_INTERVAL_MS)
        }
    }

    fun startBannerRotation(isApp: Boolean) {
        blocks = if (isApp) listOf(textBlock1, textBlock2, textBlock3) else listOf(textBlock1, textBlock2)
        current = 0
        showCurrent()
        // Removing first keeps a second start from leaving two timers running.
        handler.removeCallbacks(rotate)
        handler.postDelayed(rotate, ROTATION_INTERVAL_MS)
    }

    fun pauseBannerRotation() {
        handler.removeCallbacks(rotate)
    }

    private fun showCurrent() {
        for (block in listOf(textBlock1, textBlock2, textBlock3)) {
            block.visibility = if (block === blocks[current]) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val ROTATION_INTERVAL_MS = 5000L
    }
}
