/*
 * Maps the server's App record, which holds the portals open to this Android app and its default
 * one. findAppByAndroidIdentifier fetches the first record matching the identifier. It asks the
 * server to include each portal with its language, so portals and defaultPortal can be read
 * without further fetches.
 */
package com.fenranex.indiandating.models

import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery

@ParseClassName("App")
class App : ParseObject() {

    val portals: List<Portal>?
        get() = getList(FIELD_PORTALS)

    /**
     * Throws when "defaultPortal" is unset.
     */
    val defaultPortal: Portal
        get() = getParseObject(FIELD_DEFAULT_PORTAL) as Portal

    companion object {
        const val FIELD_ANDROID_IDENTIFIER = "androidIdentifier"
        const val FIELD_PORTALS = "portals"
        const val FIELD_DEFAULT_PORTAL = "defaultPortal"

        /**
         * Portals come with their language, which the language settings read.
         */
        fun findAppByAndroidIdentifier(identifier: String, callback: GetCallback<App>) {
            ParseQuery.getQuery(App::class.java)
                    .whereEqualTo(FIELD_ANDROID_IDENTIFIER, identifier)
                    .include(FIELD_PORTALS + "." + Portal.FIELD_LANGUAGE)
                    .include(FIELD_DEFAULT_PORTAL + "." + Portal.FIELD_LANGUAGE)
                    .getFirstInBackground(callback)
        }
    }
}
