/*
 * Maps the server's Language record. find fetches the first record with the given code in the
 * background and passes it, or the Parse error when none matches, to the callback.
 */
package com.fenranex.indiandating.models

import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery

@ParseClassName("Language")
class Language : ParseObject() {

    /**
     * Throws when "code" is unset.
     */
    val code: String
        get() = getString(FIELD_CODE)!!

    companion object {
        const val FIELD_CODE = "code"

        fun find(code: String, callback: GetCallback<Language>) {
            ParseQuery.getQuery(Language::class.java).whereEqualTo(FIELD_CODE, code).getFirstInBackground(callback)
        }
    }
}
