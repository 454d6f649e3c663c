package com.fenranex.indiandating.views.feedback.send

import io.reactivex.functions.Consumer

/**
 * Success sink for the feedback save. One shared instance; it does nothing on success.
 */
internal class FeedbackSentConsumer : Consumer<Void?> {
    @Throws(Exception::class)
    override fun accept(aVoid: Void?) {
        onSuccess(aVoid)
    }

    fun onSuccess(aVoid: Void?) {

    }

    companion object {
        val instance = FeedbackSentConsumer()
    }
}
