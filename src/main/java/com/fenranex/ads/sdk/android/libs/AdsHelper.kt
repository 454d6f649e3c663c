/*
 * Builds Play Store referrer data for an ad and opens the ad's store page or direct link.
 * getDefaultUTM gives source and ad id pairs that a caller can pass to launchInstaller as
 * referrerItems. Those pairs are encoded into a single referrer parameter and appended to
 * whichever URL is opened.
 */
package com.fenranex.ads.sdk.android.libs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenranex.ads.sdk.android.items.request.BasicAd
import java.net.URLEncoder

internal object AdsHelper {

    fun getDefaultUTM(ad: BasicAd): HashMap<String, String> {
        var utmData = HashMap<String, String>()
        utmData.put("utm_source", ad.utmSource)
        // adId must be non-null here, or the !! throws.
        utmData.put("ad_id", ad.adId!!)

        return utmData
    }

    private fun getReferrerEncodedUrl(items: HashMap<String, String>?): String {
        var encoded = ""
        if (items != null) {
            var idx = 0
            // Each pair is encoded together with its '=' and leading '&', so the whole map becomes
            // one referrer value; utm_source=x then ad_id=7 encodes to utm_source%3Dx%26ad_id%3D7,
            // in HashMap iteration order. A pair that fails to encode adds nothing, and a null or
            // empty map yields just '&referrer='.
            for ((key, value) in items) {
                var encodedItem = ""

                try {
                    if (idx == 0) {
                        encodedItem = URLEncoder.encode(key + "=" + value, "UTF-8")
                    } else {
                        encodedItem = URLEncoder.encode("&" + key + "=" + value, "UTF-8")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                encoded += encodedItem
                idx += 1
            }
        }

        return "&referrer=" + encoded
    }

    fun launchInstaller(context: Context, ad: BasicAd, referrerItems: HashMap<String, String>?) {
        val referrerEncodedUrl = getReferrerEncodedUrl(referrerItems)
        try {
            if (ad.marketUrl != null && ad.marketUrl!!.length > 0) {
                // Play Store "market://details?id=" + marketUrl
                try {
                    // Play Store
                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(
                        "market://details?id=" + ad.marketUrl + referrerEncodedUrl
                    )
                    context.startActivity(intent)
                } catch (ex: Exception) {
                    // Browser
                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(ad.directUrl + referrerEncodedUrl)
                    context.startActivity(intent)
                }
            } else {
                // Browser
                val intent: Intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(ad.directUrl + referrerEncodedUrl)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }
}
