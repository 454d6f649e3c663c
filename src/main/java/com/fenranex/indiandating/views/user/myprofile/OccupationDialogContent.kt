/*
 * Adds a padded occupation text field to the dialog layout, prefilled from the activity's current
 * userInfo. It wires OK to OccupationSaveHandler and Cancel to the shared DialogCancelHandler.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.content.DialogInterface
import android.text.InputType
import com.fenranex.indiandating.R
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent

class OccupationDialogContent(private val activity: MyProfileActivity,
                              private val builder: AlertBuilder<DialogInterface>) {

    fun buildOccupationContent(builderVerticalLayout: _LinearLayout) {
        builderVerticalLayout.apply {
            val sidePadding = dip(16)
            lparams(width = wrapContent, height = wrapContent)
            padding = sidePadding

            val text = editText {
                // Plain text, with the keyboard asked to capitalise the first letter of each word.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                hint = activity.getString(R.string.occupation)
                // If userInfo or its occupation value is null, the field starts empty and shows
                // the hint.
                setText(activity.userInfo?.settingsDiscoveryOccupation)
            }

            builder.apply {
                // The save handler keeps this EditText so it can read what the user typed when OK
                // is pressed.
                positiveButton(android.R.string.ok, OccupationSaveHandler(activity, text))
                negativeButton(android.R.string.cancel, DialogCancelHandler.instance)
            }
        }
    }

}
