package com.fenranex.ads.sdk.android.base

/**
 * What the host app knows of its user that ad requests may carry; null values are not sent.
 */
class AdsPreferences(val language: String? = null)
