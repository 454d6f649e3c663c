/*
 * A no-argument callback that opens the education editor by building an Anko alert on the profile
 * activity through EducationDialogBuilder and showing it at once.
 */
package com.fenranex.indiandating.views.user.myprofile

import org.jetbrains.anko.alert

class EducationDialogAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        showEducationDialog()
    }

    fun showEducationDialog() {
        activity.alert {
            EducationDialogBuilder(activity).buildEducationDialog(this)
        }.show()
    }
}
