package com.fenranex.indiandating.libs

import android.util.Log

/**
 * The app's log: errors go to logcat under one tag.
 */
object Logger {
    private const val TAG = "IndianDating"

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message ?: "null")
    }

    @JvmStatic
    fun error(throwable: Throwable?) {
        Log.e(TAG, throwable?.message ?: "null", throwable)
    }
}
