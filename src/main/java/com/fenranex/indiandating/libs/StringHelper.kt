package com.fenranex.indiandating.libs

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application

object StringHelper {

    /**
     * "true" or "false", the form the updateSettings cloud function takes for flags.
     */
    fun booleanToString(value: Boolean): String = value.toString()

    /**
     * Yes or No in the app's language; an unset value gives an empty string.
     */
    fun booleanToStringLocalized(value: Boolean?): String = when (value) {
        null -> ""
        true -> Application.instance.getString(R.string.yes)
        false -> Application.instance.getString(R.string.no)
    }

    /**
     * Strips leading and trailing whitespace, Unicode spaces included.
     */
    fun trim(text: String): String = text.trim()
}
