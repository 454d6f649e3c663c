/*
 * RxJava completion Action whose run has an empty body, so completing triggers no work.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Action

internal object EmptyCompletionAction : Action {
    override fun run() {
    }
}
