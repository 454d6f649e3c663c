// Stands in for Anko's layout DSL (org.jetbrains.anko, not served): a vertical LinearLayout, an
// EditText, layout params, padding and dp conversion, as plain Android views.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.LinearLayout

val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/** Holds the top view that a DSL block adds, e.g. a dialog's custom view. */
class AnkoContext(val ctx: Context) : ViewManager {
    var view: View? = null
        private set

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        this.view = view
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams?) {}

    override fun removeView(view: View) {
        if (this.view === view) this.view = null
    }
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = LinearLayout.LayoutParams(width, height)
        return this
    }
}

fun AnkoContext.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(ctx)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    addView(layout, null)
    return layout
}

fun ViewGroup.editText(init: EditText.() -> Unit): EditText {
    val editText = EditText(context)
    editText.init()
    addView(editText)
    return editText
}

fun View.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** The same padding on all four sides. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)
