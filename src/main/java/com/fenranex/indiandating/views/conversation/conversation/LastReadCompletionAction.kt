/*
 * Completion Action for the last-read update subscription; its run has an empty body.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Action

internal object LastReadCompletionAction : Action {
    override fun run() {
    }
}
