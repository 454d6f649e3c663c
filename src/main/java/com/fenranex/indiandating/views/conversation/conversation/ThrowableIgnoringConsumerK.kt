/*
 * Error sink for RxJava subscriptions: accept delegates to handleError, which discards the
 * Throwable by returning Unit.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ThrowableIgnoringConsumerK : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
