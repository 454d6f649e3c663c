/*
 * RxJava Consumer of errors; accept passes each Throwable to handleError, which returns Unit
 * without inspecting it.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ThrowableIgnoringConsumerP2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        this.handleError(t)
    }

    private fun handleError(e: Throwable) = Unit
}
