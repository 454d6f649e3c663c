/*
 * A no-argument callback that opens the occupation editor by building an Anko alert on the profile
 * activity through OccupationDialogBuilder and showing it at once.
 */
package com.fenranex.indiandating.views.user.myprofile

import org.jetbrains.anko.alert

class OccupationDialogAction(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        showOccupationDialog()
    }

    fun showOccupationDialog() {
        activity.alert {
            OccupationDialogBuilder(activity).buildOccupationDialog(this)
        }.show()
    }
}
