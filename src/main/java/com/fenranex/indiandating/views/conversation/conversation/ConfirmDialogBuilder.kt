/*
 * Configures an Anko alert with a yes button that runs the given action and a cancel button whose
 * handler does nothing.
 */
package com.fenranex.indiandating.views.conversation.conversation

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ConfirmDialogBuilder(private val action: () -> Unit) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) = with(builder) {
        positiveButton(android.R.string.yes) { action.invoke() }
        negativeButton(android.R.string.cancel, EmptyDialogClickListener)
    }
}
