/*
 * The error that ad requests and image loads report, keeping any cause.
 */
package com.fenranex.ads.sdk.android.base

class AdException(message: String?, cause: Throwable? = null) : Exception(message, cause)
