/*
 * Wraps a ProgressDialog so that its dismissal can be run or posted as a Runnable.
 */
package com.fenranex.indiandating.views.conversation.conversation

import android.app.ProgressDialog

internal class DismissProgressRunnable(private val dialog: ProgressDialog) : Runnable {

    override fun run() {
        dialog.dismiss()
    }

}
