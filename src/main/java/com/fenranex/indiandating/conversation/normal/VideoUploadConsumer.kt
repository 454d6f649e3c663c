/*
 * Receives the found conversation from the video lookup chain and runs VideoUploadAction on it,
 * which starts the upload.
 */
package com.fenranex.indiandating.conversation.normal

import com.fenranex.indiandating.models.Conversation
import io.reactivex.functions.Consumer

internal class VideoUploadConsumer(private val action: VideoUploadAction): Consumer<Conversation> {
    override fun accept(conversation: Conversation?) {
        onConversationFound(conversation)
    }

    private fun onConversationFound(conversation: Conversation?) {
        action.invoke(conversation!!)
    }
}
