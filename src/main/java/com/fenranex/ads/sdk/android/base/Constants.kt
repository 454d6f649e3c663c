package com.fenranex.ads.sdk.android.base

import okhttp3.OkHttpClient

/**
 * The house-ads server's addresses (serverUrl is its root, e.g. "http://127.0.0.1:1337/") and the
 * HTTP client that reaches it.
 */
class Constants(serverUrl: String) {
    private val base = serverUrl.trimEnd('/') + "/ads/"

    // GET, MobileData as query parameters; replies one banner ad as JSON
    val bannerAdUrl = base + "banner"
    // POST form adId=...
    val trackShownUrl = base + "track/shown"
    val trackClickedUrl = base + "track/clicked"

    val httpClient = OkHttpClient()
}
