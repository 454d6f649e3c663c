/*
 * Receives errors from the last-read update subscription and hands them to handleError, which
 * returns Unit and does nothing.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object LastReadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
