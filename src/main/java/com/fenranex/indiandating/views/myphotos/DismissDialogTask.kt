/*
 * Dismisses the wrapped progress dialog when run, for posting to the UI thread.
 */
package com.fenranex.indiandating.views.myphotos

import android.app.ProgressDialog

internal class DismissDialogTask(private val dialog: ProgressDialog) : Runnable {

    override fun run() {
        dialog.dismiss()
    }
}
