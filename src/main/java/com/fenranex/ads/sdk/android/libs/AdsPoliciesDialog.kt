/*
 * Shows a plain alert with the ads policies text and an OK button; the null listener means OK only
 * closes it.
 */
package com.fenranex.ads.sdk.android.libs

import android.app.Activity
import android.app.AlertDialog

import com.fenranex.ads.sdk.android.library.R

/**
 * Tells the user what the house ads are.
 */
internal class AdsPoliciesDialog(private val context: Activity) {
    fun show() {
        AlertDialog.Builder(context)
                .setMessage(R.string.ads_policies_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
