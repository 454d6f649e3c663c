/*
 * Registers one Facebook callback with the shared LoginManager when constructed, and login starts
 * the Facebook login. The host must pass its activity results to onActivityResult, or the callback
 * manager never fires. A Facebook success turns the access token into Parse auth data and logs in
 * through Parse as a background task.
 */
package com.fenranex.indiandating.views.user.login.facebook

import android.content.Intent
import bolts.Task
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.interfaces.SuccessCallback
import com.parse.ParseException
import com.parse.ParseUser

/**
 * Logs in with Facebook, then into Parse with the Facebook account's auth data. The success
 * callback gets null when the user is logged in, else the error; a cancelled login reports
 * nothing.
 */
class FacebookLoginVanilla(private val activity: BaseActivity) {
    private val callbackManager = CallbackManager.Factory.create()
    private var successCallback: SuccessCallback? = null

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                logInToParse(result.accessToken)
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                // Wraps a Facebook error as OTHER_CAUSE with the Facebook message.
                successCallback?.success(ParseException(ParseException.OTHER_CAUSE, error.message))
            }
        })
    }

    fun setSuccessCallback(callback: SuccessCallback) {
        successCallback = callback
    }

    fun login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun logInToParse(token: AccessToken) {
        val authData = mapOf("id" to token.userId, "access_token" to token.token)
        // The continuation runs on the UI thread, so the callback can touch views.
        ParseUser.logInWithInBackground("facebook", authData).continueWith({ task ->
            val error = task.error
            // A ParseException is passed as it is, any other error is wrapped, and a null error
            // means success.
            successCallback?.success(error as? ParseException ?: error?.let { ParseException(it) })
        }, Task.UI_THREAD_EXECUTOR)
    }
}
