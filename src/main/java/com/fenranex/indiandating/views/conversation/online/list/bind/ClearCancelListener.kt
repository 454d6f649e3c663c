/*
 * Handles a No press on the clear-conversation confirmation; it queues nothing, so the
 * conversation stays as it is.
 */
package com.fenranex.indiandating.views.conversation.online.list.bind

import android.content.DialogInterface

internal object ClearCancelListener : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        onCancelled(dialog)
    }

    private fun onCancelled(dialog: DialogInterface) {
    }
}
