package com.fenranex.indiandating.libs.dialog.tutorial

import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.DialogHelper

/**
 * Tells what a deck button does before its first use: the listener gets true when the user goes
 * on (the ok option), false on cancel.
 */
class LikeOrNotTutorialDialog(private val activity: BaseActivity) {
    private var title = ""
    private var body = ""
    private var okMessage = ""
    private var listener: ((Boolean) -> Unit)? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setBody(body: String) = apply { this.body = body }

    fun setOkMessage(okMessage: String) = apply { this.okMessage = okMessage }

    fun setListener(listener: (Boolean) -> Unit) = apply { this.listener = listener }

    fun show() {
        DialogHelper.showTwoOptionsDialog(activity, true, title, body, okMessage, activity.getString(android.R.string.cancel),
            object : DialogHelper.OnSimpleTwoOptionsClickListener {
                override fun onOption1Click() {
                    listener?.invoke(true)
                }

                override fun onOption2Click() {
                    listener?.invoke(false)
                }
            })
    }
}
