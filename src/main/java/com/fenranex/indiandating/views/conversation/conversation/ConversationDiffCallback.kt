/*
 * Tells DiffUtil how held conversation rows map onto a new list, matching by message id and
 * comparing only bodies for content.
 */
package com.fenranex.indiandating.views.conversation.conversation

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.indiandating.models.room.RoomMessage

class ConversationDiffCallback(
    private val oldMessages: List<Any?>,
    private val newMessages: List<ConversationItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldMessages.size
    }

    override fun getNewListSize(): Int {
        return newMessages.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Every old entry must be a ConversationItem or this cast throws. Example: old row 4 (id
        // x, body "hi") and new row 4 (id y, body "hi") still count as one item.
        val messageOne: RoomMessage? = (oldMessages.get(oldItemPosition) as ConversationItem).message
        val messageTwo: RoomMessage? = newMessages.get(newItemPosition).message
        return messageOne != null && messageTwo != null && (messageOne.messageId ==
                messageTwo.messageId || (oldItemPosition == newItemPosition && messageOne.body == messageTwo.body))
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val messageOne: RoomMessage? = (oldMessages.get(oldItemPosition) as ConversationItem).message
        val messageTwo: RoomMessage? = newMessages.get(newItemPosition).message
        // Only body is compared, so changes in other fields trigger no rebind.
        return messageOne != null && messageTwo != null && messageOne.body == messageTwo.body
    }
}
