package com.fenranex.ads.sdk.android.items.request

import com.fenranex.ads.sdk.android.Ads
import org.json.JSONObject

/**
 * Fields every house ad has: its id and where a click leads (store package id or web address).
 */
open class BasicAd(json: JSONObject) {
    var adId: String? = json.optString("adId", null)
    var marketUrl: String? = json.optString("marketUrl", null)
    var directUrl: String? = json.optString("directUrl", null)
    var utmSource: String = json.optString("utmSource", Ads.DEFAULT_UTM_SOURCE)
}
