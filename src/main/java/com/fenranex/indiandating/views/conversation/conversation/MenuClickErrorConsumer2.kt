/*
 * Takes a Throwable in accept and passes it to handleError, whose Unit body discards it without
 * logging.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object MenuClickErrorConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
