// Stands in for Anko's dialog helpers (org.jetbrains.anko, not served): alert builders, a list
// selector and an indeterminate progress dialog, on android.app.AlertDialog and ProgressDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    fun setView(view: View)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: D) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: D) -> Unit)
    fun show(): D
}

private class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<DialogInterface> {
    private val builder = AlertDialog.Builder(ctx)

    override fun setView(view: View) {
        builder.setView(view)
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): DialogInterface = builder.show()

    fun setTexts(message: CharSequence?, title: CharSequence?) {
        if (title != null) builder.setTitle(title)
        if (message != null) builder.setMessage(message)
    }
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)

fun Context.alert(message: CharSequence, title: CharSequence? = null,
                  init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply {
        setTexts(message, title)
        if (init != null) init()
    }

fun Context.alert(message: Int, title: Int? = null,
                  init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<DialogInterface> =
    alert(getText(message), title?.let { getText(it) }, init)

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(android.R.string.no, handler)

/** The views that [dsl] adds become the dialog's content. */
fun AlertBuilder<*>.customView(dsl: AnkoContext.() -> Unit) {
    val context = AnkoContext(ctx)
    context.dsl()
    // When the block adds no view, this leaves the dialog's content unset, whereas Anko's own
    // AnkoContext throws an IllegalStateException when its view is read before one was added.
    context.view?.let { setView(it) }
}

fun Context.selector(title: CharSequence? = null, items: List<CharSequence>,
                     onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }
        .show()
}

/** Shown at once, like the library's. */
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = true
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        // Anko's version also takes an optional init block that runs on the dialog just before
        // this show; this stub has none, so callers can only change the dialog after it is already
        // on screen.
        show()
    }
