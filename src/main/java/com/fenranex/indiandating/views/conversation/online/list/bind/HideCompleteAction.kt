package com.fenranex.indiandating.views.conversation.online.list.bind

import io.reactivex.functions.Action

/**
 * Completion callback for a queued hide request; nothing further happens once it completes.
 */
internal object HideCompleteAction : Action {
    override fun run() {
    }
}
