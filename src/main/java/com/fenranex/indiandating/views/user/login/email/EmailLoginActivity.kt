package com.fenranex.indiandating.views.user.login.email

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.views.user.login.email.fragments.EmailSignUpFragment

/**
 * Hosts the e-mail sign-up form and hands it the permission and activity results that its media
 * picker waits for.
 */
class EmailLoginActivity : BaseActivity() {
    private var onPermissionsResult: ((Int, Array<out String>, IntArray) -> Unit)? = null
    private var onActivityResult: ((Int, Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.login_with_email)
        setBackArrow(toolbar)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.emailLoginFrameLayout, EmailSignUpFragment.newInstance(), EmailSignUpFragment.TAG)
                .commit()
        }
    }

    fun setOnPermissionsResult(listener: (Int, Array<out String>, IntArray) -> Unit) {
        onPermissionsResult = listener
    }

    fun setOnActivityResult(listener: (Int, Int, Intent?) -> Unit) {
        onActivityResult = listener
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionsResult?.invoke(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult?.invoke(requestCode, resultCode, data)
    }
}
