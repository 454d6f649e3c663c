/*
 * Handles the login form's button: it checks the fields and logs in with Parse. On success it
 * connects the socket and records the installation before leaving for the main screen. It also
 * holds one listener each for permission results and activity results, set through
 * setOnPermissionsResult and setOnActivityResult, and calls each after its own handling.
 */
package com.fenranex.indiandating.views.user.login.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.SocketDataSource
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.views.user.login.email.fragments.EmailSignUpFragment
import com.parse.ParseException
import com.parse.ParseUser

/**
 * Logs in with e-mail and password, and hosts the e-mail sign-up form, handing it the permission
 * and activity results that its media picker waits for.
 */
class EmailLoginActivity : BaseActivity() {
    /**
     * Null until set; a later call replaces the earlier listener.
     */
    private var onPermissionsResult: ((Int, Array<out String>, IntArray) -> Unit)? = null
    private var onActivityResult: ((Int, Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.login_with_email)
        setBackArrow(toolbar)

        findViewById<View>(R.id.loginButton).setOnClickListener { logIn() }

        // Adds the sign-up fragment only on a fresh start. After recreation the fragment manager
        // restores the one already there, so it is not added twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.emailLoginFrameLayout, EmailSignUpFragment.newInstance(), EmailSignUpFragment.TAG)
                .commit()
        }
    }

    private fun logIn() {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        val email = findViewById<EditText>(R.id.loginEmailEditText).text.toString().trim()
        val password = findViewById<EditText>(R.id.loginPasswordEditText).text.toString()
        // The checks run in order, so an empty e-mail is reported even when the password is also
        // empty.
        when {
            email.isEmpty() -> SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_email), true)
            password.isEmpty() -> SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_password), true)
            // The e-mail is the username, as sign-up stores it.
            else -> ParseUser.logInInBackground(email, password) { _, e ->
                when {
                    e == null -> clearAllAnGoToMain()
                    // OBJECT_NOT_FOUND is the code Parse returns for invalid credentials, so it
                    // gets the wrong-credentials message; any other code gets the generic one.
                    e.code == ParseException.OBJECT_NOT_FOUND -> SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.wrong_email_or_password), true)
                    else -> SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
                }
            }
        }
    }

    /**
     * Logged in or signed up: the new session's socket and this device's app and portal, as the
     * Facebook login records them, before the start.
     */
    override fun clearAllAnGoToMain() {
        // The socket connects first, then the installation is saved, and only then does the base
        // method leave for the main screen.
        SocketDataSource.getInstance().forceConnect()
        Application.getInstance().saveInstallationInformation()
        super.clearAllAnGoToMain()
    }

    fun setOnPermissionsResult(listener: (Int, Array<out String>, IntArray) -> Unit) {
        onPermissionsResult = listener
    }

    fun setOnActivityResult(listener: (Int, Int, Intent?) -> Unit) {
        onActivityResult = listener
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The base handling runs before the listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionsResult?.invoke(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Here too, the base handling runs before the listener.
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult?.invoke(requestCode, resultCode, data)
    }
}
