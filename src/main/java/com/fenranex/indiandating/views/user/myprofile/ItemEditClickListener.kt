/*
 * A click listener that runs the given edit callback, or does nothing when the callback is null.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.view.View

class ItemEditClickListener(private val onEdit: (() -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View?) {
        onEdit?.invoke()
    }
}
