/*
 * Fills an Anko alert builder with a custom view that holds a vertical layout, then hands that
 * layout to EducationDialogContent to add the field and buttons.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView
import org.jetbrains.anko.verticalLayout

class EducationDialogBuilder(private val activity: MyProfileActivity) {

    fun buildEducationDialog(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            customView {
                verticalLayout {
                    // The same builder is passed on so the content can attach buttons that read
                    // the field it creates.
                    EducationDialogContent(activity, builder).buildEducationContent(this)
                }
            }
        }
    }

}
