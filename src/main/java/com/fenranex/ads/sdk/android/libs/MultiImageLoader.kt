/*
 * Constructing the loader starts the work: init spawns a thread that downloads each URL in turn
 * with a blocking call, decodes it and stores the bitmap under its key. The outcome is posted to
 * the main looper as a single done call, carrying either the full result or an error, never both.
 */
package com.fenranex.ads.sdk.android.libs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper

import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.base.AdException

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the images (key -> URL) on a background thread and calls listener.done on the main
 * thread with every bitmap, or with the first error.
 */
internal class MultiImageLoader(urls: HashMap<String, String>, listener: MultiImageLoaderListener) {

    interface MultiImageLoaderListener {
        fun done(result: MultiImageLoaderResult?, e: AdException?)
    }

    class MultiImageLoaderResult {
        internal val bitmaps = HashMap<String, Bitmap>()

        fun get(key: String): Bitmap? {
            return bitmaps[key]
        }
    }

    init {
        // Before Ads.init there is no shared client, so a fresh one is used.
        val client = Ads.instance?.constants?.httpClient ?: OkHttpClient()
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val result = MultiImageLoaderResult()
            var error: AdException? = null
            try {
                // An empty map skips the loop and reports an empty result.
                for ((key, url) in urls) {
                    // A failing image stops the loop, and the bitmaps already decoded are dropped.
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) {
                            throw AdException("Image download failed: HTTP " + response.code() + " " + url)
                        }
                        result.bitmaps[key] = BitmapFactory.decodeStream(response.body()!!.byteStream())
                                ?: throw AdException("Not an image: " + url)
                    }
                }
            } catch (e: AdException) {
                // AdExceptions thrown above keep their own message; other failures, such as an
                // IOException, are wrapped below.
                error = e
            } catch (e: Exception) {
                error = AdException(e.message, e)
            }
            handler.post {
                if (error != null) listener.done(null, error) else listener.done(result, null)
            }
        }.start()
    }
}
