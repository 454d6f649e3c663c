/*
 * Forwards a failure in the video lookup chain to the caller, wrapped in a ParseException so
 * ProgressCallback.error receives its usual type.
 */
package com.fenranex.indiandating.conversation.normal

import com.parse.ParseException
import com.fenranex.indiandating.conversation.normal.NormalConversationManager.ProgressCallback
import io.reactivex.functions.Consumer

internal class VideoErrorConsumer(private val callback: ProgressCallback?): Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        onVideoError(error)
    }

    private fun onVideoError(error: Throwable?) {
        callback?.error(ParseException(error))
    }
}
