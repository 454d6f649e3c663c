/*
 * Maps this device's Parse installation and records the app, portal and user it belongs to.
 * setCurrentInstallation only puts the values and leaves saving to the caller. updatePortal puts
 * the portal and saves in the background at once.
 */
package com.fenranex.indiandating.models

import com.parse.ParseClassName
import com.parse.ParseInstallation
import com.parse.SaveCallback

@ParseClassName("_Installation")
class Installation : ParseInstallation() {

    val portal: Portal?
        get() = getParseObject(FIELD_PORTAL) as Portal?

    /**
     * The server's time at the last save of this installation, 0 if it was never saved.
     */
    val possibleServerTime: Long
        get() = updatedAt?.time ?: 0

    fun updatePortal(portal: Portal, callback: SaveCallback) {
        put(FIELD_PORTAL, portal)
        saveInBackground(callback)
    }

    fun setCurrentInstallation(app: App, portal: Portal) {
        put(FIELD_APP, app)
        put(FIELD_PORTAL, portal)
        // With nobody logged in, the user field keeps whatever value it had.
        User.getLoggedUser()?.let { put(FIELD_USER, it) }
    }

    companion object {
        const val FIELD_APP = "app"
        const val FIELD_PORTAL = "portal"
        const val FIELD_USER = "user"

        // Kotlin callers use both Installation.deviceInstallation and getDeviceInstallation().
        val deviceInstallation: Installation?
            @JvmName("deviceInstallationValue") get() = ParseInstallation.getCurrentInstallation() as Installation?

        fun getDeviceInstallation(): Installation? = deviceInstallation
    }
}
