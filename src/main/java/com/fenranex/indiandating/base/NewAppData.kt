package com.fenranex.indiandating.base

/**
 * The one app data cache that the Application's lookups share. flush() empties it, so the next
 * lookup loads app, language, portal and server time again.
 */
class NewAppData {
    private var appData = AppData.getInstance()

    fun getAllValues(callback: AppData.AppDataSuccessCallback) = appData.getAllValues(callback)

    fun flush() {
        appData = AppData.getInstance()
    }

    companion object {
        @JvmField
        val instance = NewAppData()
    }
}
