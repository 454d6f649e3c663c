/*
 * Handles the result of a successful feedback save by forwarding each emitted value to onSuccess,
 * through one shared instance.
 */
package com.fenranex.indiandating.views.feedback.send

import io.reactivex.functions.Consumer

internal class FeedbackSentConsumer : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(result: Any) {
        onSuccess(result)
    }

    fun onSuccess(result: Any) {

    }

    companion object {
        /**
         * The same instance is passed to every subscription that uses this consumer, so it must
         * hold no per-call state.
         */
        val instance = FeedbackSentConsumer()
    }
}
