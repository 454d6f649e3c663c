/*
 * Reads a banner's display fields from the server's JSON, on top of the BasicAd fields; a missing
 * key leaves a text field null, while isApp falls back to true and logoHasAlpha to false.
 */
package com.fenranex.ads.sdk.android.items.request

import org.json.JSONObject

/**
 * A banner ad as the house-ads server replies it.
 */
class BannerAd(json: JSONObject) : BasicAd(json) {
    var isApp: Boolean = json.optBoolean("isApp", true)
    var title: String? = json.optString("title", null)
    var description: String? = json.optString("description", null)
    var ctaTitle: String? = json.optString("ctaTitle", null)
    var imageUrl: String? = json.optString("imageUrl", null)
    var logoHasAlpha: Boolean = json.optBoolean("logoHasAlpha", false)
    var bannerDetailLine1: String? = json.optString("bannerDetailLine1", null)
    var bannerDetailLine2: String? = json.optString("bannerDetailLine2", null)
}
