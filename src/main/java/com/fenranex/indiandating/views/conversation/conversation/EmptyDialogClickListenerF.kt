/*
 * Dialog callback of type (DialogInterface) -> Unit whose invoke ignores its argument and does
 * nothing.
 */
package com.fenranex.indiandating.views.conversation.conversation

import android.content.DialogInterface

internal object EmptyDialogClickListenerF : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
