/*
 * Sends a form POST with the ad's id to the shown or clicked tracking address on the shared
 * client, and ignores the outcome. Nothing is sent if Ads.init has not run or if the id is null.
 */
package com.fenranex.ads.sdk.android.track

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.items.request.BannerAd

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Tells the house-ads server that an ad was shown or clicked (fire and forget).
 */
object TrackAdRequest {
    fun shown(adId: String?) {
        val ads = Ads.instance ?: return
        post(ads, ads.constants.trackShownUrl, adId)
    }

    fun clicked(ad: BannerAd) {
        val ads = Ads.instance ?: return
        post(ads, ads.constants.trackClickedUrl, ad.adId)
    }

    private fun post(ads: Ads, url: String, adId: String?) {
        if (adId == null) {
            return
        }
        val request = Request.Builder().url(url).post(FormBody.Builder().add("adId", adId).build()).build()
        ads.constants.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing releases the connection; the status and body are not read, and failures
                // above are dropped.
                response.close()
            }
        })
    }
}
