package com.fenranex.indiandating.views.conversation.list.normal

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.indiandating.models.room.RoomConversation

/**
 * A row of the conversations lists: a stored conversation, or the rate-us or app-of-the-day row.
 */
class ConversationsNormalListItem(val type: Type, val conversation: RoomConversation? = null) {

    constructor(conversation: RoomConversation) : this(Type.CONVERSATION, conversation)

    enum class Type {
        CONVERSATION, RATE_US, APP_OF_THE_DAY
    }

    companion object {
        /**
         * Rows match by type and conversation id; a conversation row changes with any stored field.
         */
        val DIFF = object : DiffUtil.ItemCallback<ConversationsNormalListItem>() {
            override fun areItemsTheSame(old: ConversationsNormalListItem, new: ConversationsNormalListItem) =
                old.type == new.type && old.conversation?.conversationId == new.conversation?.conversationId

            override fun areContentsTheSame(old: ConversationsNormalListItem, new: ConversationsNormalListItem) =
                old.conversation?.toNormalConversation() == new.conversation?.toNormalConversation()
        }
    }
}
