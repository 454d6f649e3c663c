/*
 * Each function builds an AlertDialog or a Toast and shows it at once, returning nothing, so a
 * caller cannot dismiss a dialog from code. Each dialog button is tied to one method of one of the
 * three listener interfaces. All functions are @JvmStatic, so Java calls them as static methods.
 */
package com.fenranex.indiandating.libs

import android.content.Context
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fenranex.indiandating.base.BaseActivity

/**
 * The app's plain dialogs and toasts.
 */
object DialogHelper {

    /**
     * Option 1 is the positive button and option 2 the negative one.
     */
    interface OnSimpleTwoOptionsClickListener {
        fun onOption1Click()
        fun onOption2Click()
    }

    /**
     * Neither method runs when the dialog is dismissed without a button, for example by back or by
     * a tap outside it.
     */
    interface OnSimpleClickListener {
        fun onYesClick()
        fun onNoClick()
    }

    /**
     * onCancel is called only by the cancel button; dismissing the dialog any other way calls
     * neither method.
     */
    interface OnSimpleInsertTextClickListener {
        fun onMessageInserted(body: String)
        fun onCancel()
    }

    /**
     * With canCancel false, back and outside taps do not close the dialog, so one of the two
     * options has to be chosen.
     */
    @JvmStatic
    fun showTwoOptionsDialog(activity: BaseActivity, canCancel: Boolean, title: String, body: String,
                             choice1: String, choice2: String, listener: OnSimpleTwoOptionsClickListener) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(body)
            .setCancelable(canCancel)
            .setPositiveButton(choice1) { _, _ -> listener.onOption1Click() }
            .setNegativeButton(choice2) { _, _ -> listener.onOption2Click() }
            .show()
    }

    @JvmStatic
    fun showYesNoDialog(activity: BaseActivity, title: String, message: String, listener: OnSimpleClickListener) {
        // The button labels come from the platform's android.R strings rather than from the app's
        // resources.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes) { _, _ -> listener.onYesClick() }
            .setNegativeButton(android.R.string.no) { _, _ -> listener.onNoClick() }
            .show()
    }

    /**
     * A text box: the button gives its text.
     */
    @JvmStatic
    fun showInsertTextDialog(activity: BaseActivity, title: String, button: String, listener: OnSimpleInsertTextClickListener) {
        // A bare EditText fills the dialog body. Its text is read only when the button is tapped,
        // so an untouched box gives an empty string.
        val editText = EditText(activity)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(editText)
            .setPositiveButton(button) { _, _ -> listener.onMessageInserted(editText.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancel() }
            .show()
    }

    @JvmStatic
    fun showToast(context: Context, message: String, long: Boolean) {
        Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
