/*
 * Holds one app-wide Ads object built from a server URL and optional AdsPreferences. Callers fill
 * a Configuration through Builder, then pass it to init, which creates the object and stores it in
 * the companion's instance. instance stays null until init runs. getMobileData then builds
 * MobileData from the stored context and preferences.
 */
package com.fenranex.ads.sdk.android

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.util.Log

import com.fenranex.ads.sdk.android.base.AdsPreferences
import com.fenranex.ads.sdk.android.base.Constants
import com.fenranex.ads.sdk.android.base.MobileData

class Ads(val context: Application, private val serverUrl: String, private var adsPreferences: AdsPreferences?) {
    
    // Instantiate constants
    var constants: Constants = Constants(serverUrl)

    // Instantiate a handler for the main looper
    var mainHandler: Handler = Handler(context.mainLooper)

    /**
     * Uses the two-argument MobileData constructor only when preferences were configured,
     * otherwise the context-only one.
     */
    fun getMobileData(): MobileData {
        return if (adsPreferences != null) {
            MobileData(context, adsPreferences!!)
        } else {
            MobileData(context)
        }
    }

    class Configuration internal constructor() {
        internal var serverUrl: String? = null
        internal var adsPreferences: AdsPreferences? = null
    }

    class Builder {
        private var configuration: Configuration = Configuration()
        fun server(serverUrl: String): Builder {
            configuration.serverUrl = serverUrl
            return this
        }

        fun preferences(adsPreferences: AdsPreferences): Builder {
            configuration.adsPreferences = adsPreferences
            return this
        }

        /**
         * A missing serverUrl is only logged here, and the configuration is still returned; init
         * then throws at its serverUrl!! read.
         */
        fun build(): Configuration {
            if (configuration.serverUrl == null) {
                Log.e("Ads", "serverUrl can not be null")
            }
            return configuration
        }
    }

    companion object {
        val SYSTEM_VERSION = "0.0.1"
        val DEFAULT_UTM_SOURCE = "houseAds"

        @SuppressLint("StaticFieldLeak")
        var instance: Ads? = null
        /**
         * Each call replaces any earlier instance, and the configuration must carry a server URL.
         */
        fun init(context: Application, configuration: Configuration) {
            instance = Ads(context, configuration.serverUrl!!, configuration.adsPreferences)
            // Make sure the AsyncTask class is loaded
            try {
                // Any error from loading the class is swallowed, so this step cannot make init
                // fail.
                Class.forName("android.os.AsyncTask")
            } catch (ignored: Throwable) {
            }
        }
    }
}
