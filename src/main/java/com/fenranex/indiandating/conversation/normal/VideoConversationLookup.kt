/*
 * Flatmap step for the video path: from the logged user's UserInfo it yields
 * ConversationController.findOne for the fixed conversationId, so VideoUploadConsumer receives
 * that Conversation.
 */
package com.fenranex.indiandating.conversation.normal

import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

internal class VideoConversationLookup(private val conversationId: String): Function<UserInfo, Single<Conversation>> {
    override fun apply(userInfo: UserInfo): Single<Conversation> {
        return findConversation(userInfo)
    }

    private fun findConversation(userInfo: UserInfo): Single<Conversation> {
        return ConversationController.findOne(userInfo, conversationId)
    }
}
