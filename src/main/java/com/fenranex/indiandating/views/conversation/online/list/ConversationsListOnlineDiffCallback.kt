/*
 * Decides for the adapter's diffing which rows are the same entry and which need redrawing; a pair
 * counts as conversation rows whenever either side is one.
 */
package com.fenranex.indiandating.views.conversation.online.list

import androidx.recyclerview.widget.DiffUtil

class ConversationsListOnlineDiffCallback : DiffUtil.ItemCallback<ConversationsListOnlineItem>() {
    override fun areItemsTheSame(
        old: ConversationsListOnlineItem,
        new: ConversationsListOnlineItem
    ): Boolean {
        return when {
            // When only one side is a conversation, the other side's id is null, so the pair
            // differs unless the conversation's id is also null.
            old.type == ConversationsListOnlineItem.Type.Conversation || new.type == ConversationsListOnlineItem.Type.Conversation -> {
                old.conversation?.conversationId == new.conversation?.conversationId
            }
            else -> {
                // Rows without a conversation match by type alone, so any two app-of-the-day rows
                // are the same entry.
                old.type == new.type
            }
        }
    }

    override fun areContentsTheSame(
        old: ConversationsListOnlineItem,
        new: ConversationsListOnlineItem
    ): Boolean {
        return when {
            // Dates are compared by millisecond value, so equal instants held in different Date
            // objects count as unchanged.
            old.type == ConversationsListOnlineItem.Type.Conversation || new.type == ConversationsListOnlineItem.Type.Conversation -> {
                (old.conversation?.updatedAt?.time == new.conversation?.updatedAt?.time &&
                        old.conversation?.unreadMessagesCount == new.conversation?.unreadMessagesCount &&
                        old.conversation?.lastMessageReceivedAt?.time == new.conversation?.lastMessageReceivedAt?.time &&
                        old.conversation?.lastMessageType == new.conversation?.lastMessageType)
            }
            old.type == ConversationsListOnlineItem.Type.AppOfTheDay && new.type == ConversationsListOnlineItem.Type.AppOfTheDay -> {
                (old.mustShowBadgeForAppOfTheDay == new.mustShowBadgeForAppOfTheDay)
            }
            else -> {
                // Here any two rows of equal type, such as two rate-us rows, count as unchanged.
                old.type == new.type
            }
        }
    }
}
