/*
 * Handles errors from the feedback submission stream by forwarding each throwable to onError,
 * through one shared instance.
 */
package com.fenranex.indiandating.views.feedback.send

import io.reactivex.functions.Consumer

internal class FeedbackErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        onError(throwable)
    }

    fun onError(e: Throwable) {

    }

    companion object {
        /**
         * The same instance is passed to every subscription that uses this consumer, so it must
         * hold no per-call state.
         */
        val instance = FeedbackErrorConsumer()
    }
}
