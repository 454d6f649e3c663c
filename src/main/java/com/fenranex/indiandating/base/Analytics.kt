package com.fenranex.indiandating.base

import android.util.Log

/**
 * App events. The analytics service is not rebuilt here: events go to the log.
 */
class Analytics private constructor() {

    fun trackEvent(category: String, action: String) {
        Log.i("Analytics", "$category: $action")
    }

    fun trackFacebookSignUp(success: Boolean) {
        trackEvent("SignUp", "Facebook $success")
    }

    companion object {
        private val shared = Analytics()

        @JvmStatic
        fun getInstance() = shared
    }
}
