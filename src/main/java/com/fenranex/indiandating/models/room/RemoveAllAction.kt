/*
 * Action that deletes every conversation row whenever run, used through Completable.fromAction.
 */
package com.fenranex.indiandating.models.room

import com.fenranex.indiandating.base.Application
import io.reactivex.functions.Action

object RemoveAllAction : Action {
    override fun run() {
        Application.getDatabase().roomConversationDao().removeAll()
    }
}
