/*
 * Requests one banner ad over HTTP and, on the main thread, builds a BannerAdSimpleView with it.
 * request() sends a GET to the banner address with MobileData.toParams() as query parameters and
 * enqueues it on the shared OkHttp client. The callback runs off the main thread, so it only reads
 * and parses, then posts the outcome through Ads.mainHandler. A network failure, a non-2xx status
 * or a body that fails to parse each reach onError.
 */
package com.fenranex.ads.sdk.android.ads.banner

import android.app.Activity
import android.view.ViewGroup

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.ads.banner.simple.BannerAdSimpleView
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.BannerAd

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Asks the house-ads server for a banner ad and shows it in layout (replacing what it holds).
 * Ads.init must have been called. The listener is called on the main thread.
 */
class BannerAdRequest(
        private val context: Activity,
        private val layout: ViewGroup,
        private val listener: BannerAdListener?) {

    fun request() {
        val ads = Ads.instance
        // Without Ads.init there is no client or server address, so the error is reported at once,
        // on the caller's thread rather than through the main handler.
        if (ads == null) {
            listener?.onError(AdException("Ads.init has not been called"))
            return
        }

        val url = HttpUrl.get(ads.constants.bannerAdUrl).newBuilder()
        for ((key, value) in ads.getMobileData().toParams()) {
            url.addQueryParameter(key, value)
        }

        ads.constants.httpClient.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ads.mainHandler.post { listener?.onError(AdException(e.message, e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                var ad: BannerAd? = null
                var error: AdException? = null
                try {
                    // use closes the response even when reading or parsing throws; a missing body
                    // throws on !! and lands in the catch below.
                    response.use {
                        val body = it.body()!!.string()
                        if (!it.isSuccessful) {
                            error = AdException("Banner request failed: HTTP " + it.code() + " " + body)
                        } else {
                            ad = BannerAd(JSONObject(body))
                        }
                    }
                } catch (e: Exception) {
                    error = AdException(e.message, e)
                }

                // By now exactly one of error and ad is set, so ad!! holds whenever error is null.
                ads.mainHandler.post {
                    if (error != null) {
                        listener?.onError(error!!)
                    } else {
                        layout.removeAllViews()
                        BannerAdSimpleView(context, this@BannerAdRequest, ad!!, layout, listener)
                    }
                }
            }
        })
    }
}
