/*
 * On OK, reads the typed education text and sends it to userInfo with no completion callback. The
 * update is skipped when userInfo is null. It then shows the text on the profile's education row.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.content.DialogInterface
import android.widget.EditText
import com.fenranex.indiandating.R

class EducationSaveHandler(private val activity: MyProfileActivity,
                           private val text: EditText) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        saveEducation(it)
    }

    fun saveEducation(it: DialogInterface) {
        val value = text.text.toString()
        activity.userInfo?.updateSettingsDiscoveryEducation(value, null)
        // This runs straight away, without waiting for the save to finish.
        activity.setItemValue(R.id.educationItem, activity.getString(R.string.education), value)
    }
}
