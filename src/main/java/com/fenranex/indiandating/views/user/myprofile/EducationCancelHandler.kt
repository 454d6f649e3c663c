/*
 * A shared cancel callback whose invoke forwards to onCancel, which has an empty body, so the
 * education value stays unchanged.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.content.DialogInterface

class EducationCancelHandler private constructor() : (DialogInterface) -> Unit {

    companion object {
        val instance = EducationCancelHandler()
    }

    override fun invoke(it: DialogInterface) {
        onCancel(it)
    }

    fun onCancel(it: DialogInterface) {
    }

}
