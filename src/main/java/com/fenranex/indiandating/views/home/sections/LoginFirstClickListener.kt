/*
 * Two-option dialog listener that runs the supplied action on option 1, while option 2 triggers
 * nothing.
 */
package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.libs.DialogHelper

class LoginFirstClickListener(private val action: () -> Unit) : DialogHelper.OnSimpleTwoOptionsClickListener {

    override fun onOption1Click() {
        action()
    }

    override fun onOption2Click() {

    }

}
