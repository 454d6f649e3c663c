/*
 * Swallows errors: accept forwards the Throwable to a private handleError that only returns Unit
 * and ignores it.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ThrowableIgnoringConsumerB1 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
