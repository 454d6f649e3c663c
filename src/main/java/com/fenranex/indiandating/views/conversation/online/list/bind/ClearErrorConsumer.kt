/*
 * Error callback for a queued clear request; it receives the Throwable and takes no further
 * action.
 */
package com.fenranex.indiandating.views.conversation.online.list.bind

import io.reactivex.functions.Consumer

internal object ClearErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    private fun ignoreError(e: Throwable) {
    }
}
