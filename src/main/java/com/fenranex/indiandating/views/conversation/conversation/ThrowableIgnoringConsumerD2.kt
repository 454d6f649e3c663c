/*
 * RxJava Consumer of Throwable that routes each error to handleError, whose body is just Unit, so
 * the error disappears.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ThrowableIgnoringConsumerD2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
