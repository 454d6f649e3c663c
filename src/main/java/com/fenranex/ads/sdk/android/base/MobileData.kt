/*
 * Captures device and app facts once, at construction, and flattens them into the banner request's
 * query parameters.
 */
package com.fenranex.ads.sdk.android.base

import android.app.Application
import android.os.Build
import com.fenranex.ads.sdk.android.Ads
import java.util.Locale

/**
 * The device and the requesting app, sent with each ad request.
 */
class MobileData(context: Application, adsPreferences: AdsPreferences? = null) {
    val appPackage: String = context.packageName
    /**
     * A language from preferences wins; otherwise the default locale's language, such as "en", is
     * sent.
     */
    val language: String = adsPreferences?.language ?: Locale.getDefault().language
    val osVersion: String = Build.VERSION.SDK_INT.toString()
    /**
     * An absent model is sent as an empty value.
     */
    val deviceModel: String = Build.MODEL ?: ""
    val systemVersion: String = Ads.SYSTEM_VERSION

    fun toParams(): Map<String, String> {
        return mapOf(
            "package" to appPackage,
            "language" to language,
            "osVersion" to osVersion,
            "deviceModel" to deviceModel,
            "systemVersion" to systemVersion
        )
    }
}
