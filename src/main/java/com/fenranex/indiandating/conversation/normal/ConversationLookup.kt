/*
 * Bridges the logged user's UserInfo to the conversation a message is sent into: used as a flatMap
 * step, it returns ConversationController.findOne for the conversationId fixed at construction, so
 * the chain continues with that Conversation.
 */
package com.fenranex.indiandating.conversation.normal

import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ConversationLookup(private val conversationId: String): Function<UserInfo, Single<Conversation>> {
    @Throws(Exception::class)
    override fun apply(userInfo: UserInfo): Single<Conversation> {
        return findConversation(userInfo)
    }

    private fun findConversation(userInfo: UserInfo): Single<Conversation> {
        return ConversationController.findOne(userInfo, conversationId)
    }
}
