package com.fenranex.ads.sdk.android.ads.banner

import com.fenranex.ads.sdk.android.base.AdException

/**
 * Called on the main thread.
 */
interface BannerAdListener {
    fun onLoaded()
    fun onClick()
    fun onError(e: AdException)
}
