/*
 * Forwards any failure in the photo chain to the caller, wrapping the Throwable in a
 * ParseException so ProgressCallback.error receives one error type.
 */
package com.fenranex.indiandating.conversation.normal

import com.parse.ParseException
import com.fenranex.indiandating.conversation.normal.NormalConversationManager.ProgressCallback
import io.reactivex.functions.Consumer

internal class UploadErrorConsumer(private val callback: ProgressCallback?): Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        onUploadError(error)
    }

    private fun onUploadError(e: Throwable?) {
        callback?.error(ParseException(e))
    }
}
