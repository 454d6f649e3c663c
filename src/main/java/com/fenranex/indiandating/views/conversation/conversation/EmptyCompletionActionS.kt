/*
 * Completion Action that ignores the completion signal entirely, as its run does nothing.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Action

internal object EmptyCompletionActionS : Action {
    override fun run() {
    }
}
