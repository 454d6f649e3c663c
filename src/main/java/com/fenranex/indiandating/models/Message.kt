package com.fenranex.indiandating.models

import com.fenranex.indiandating.models.room.RoomMessage
import java.util.Date
import java.util.UUID

/**
 * A message shown on screen before the server has it: the local copy of a text being sent.
 */
class Message {
    private val messageId = UUID.randomUUID().toString()
    private var type: String? = null
    private var body: String? = null
    private var userId: String? = null
    private var createdAt: Date? = null

    /**
     * A text by the logged-in user, dated now.
     */
    fun initFakeText(text: String) {
        type = TYPE_TEXT
        body = text
        userId = User.getLoggedUser()?.objectId
        createdAt = Date()
    }

    fun toRoomMessage(conversationId: String): RoomMessage {
        val message = RoomMessage(messageId, conversationId)
        message.type = type
        message.body = body
        message.userId = userId
        message.createdAt = createdAt
        return message
    }

    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_PHOTO = "photo"
        const val TYPE_VIDEO = "video"

        /**
         * The message types the app shows; the others are not asked of the server.
         */
        fun getTypes(): List<String> = listOf(TYPE_TEXT, TYPE_PHOTO, TYPE_VIDEO)
    }
}
