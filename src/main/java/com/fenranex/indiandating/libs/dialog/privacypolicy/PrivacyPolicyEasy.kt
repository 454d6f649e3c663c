package com.fenranex.indiandating.libs.dialog.privacypolicy

import androidx.appcompat.app.AlertDialog
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity

/**
 * Asks the user to accept the privacy policy before signing in: the callback gets true when
 * accepted, false when declined.
 */
object PrivacyPolicyEasy {

    @JvmStatic
    fun show(activity: BaseActivity, callback: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_policy)
            .setMessage(R.string.to_continue_you_have_to_accept_our_privacy_policy)
            .setCancelable(false)
            .setPositiveButton(R.string.accept) { _, _ -> callback(true) }
            .setNegativeButton(R.string.decline) { _, _ -> callback(false) }
            .show()
    }
}
