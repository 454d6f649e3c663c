/*
 * Rx action that empties every table of the local database and then calls the new-message listener
 * to fetch full conversations again, through one shared instance.
 */
package com.fenranex.indiandating.views.user.settings

import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.listeners.NewMessageListener
import io.reactivex.functions.Action

internal class ClearDatabaseAction : Action {
    companion object {
        val instance = ClearDatabaseAction()
    }

    @Throws(Exception::class)
    override fun run() {
        Application.database.clearAllTables()
        NewMessageListener.instance.fetchFullConversations()
    }
}
