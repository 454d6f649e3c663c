package com.fenranex.indiandating.views.conversation.conversation

import com.fenranex.indiandating.models.room.RoomMessage

/**
 * One row of the chat: a message of a one-to-one conversation, the only kind stored.
 */
class ConversationItem(val message: RoomMessage) {
    val type = Type.NORMAL

    enum class Type {
        NORMAL, GROUP
    }
}
