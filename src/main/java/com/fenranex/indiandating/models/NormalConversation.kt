/*
 * Holds one conversation's list-row data and loads or drops its messages. It is built either from
 * a server ConversationFieldsFragment or from a map of stored values, and subtitle turns the last
 * message into row text. The two message fetches read an edge message from the local store and ask
 * MessageController for messages beyond it. They then write the fetched messages back to the
 * store. The companion functions change the server first and touch the local store only after
 * success.
 */
package com.fenranex.indiandating.models

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.base.cloud.MessageController
import com.fenranex.indiandating.inlines.dateFromISOString
import com.fenranex.indiandating.inlines.toSingle
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.models.room.RoomMessage
import fragment.ConversationFieldsFragment
import io.reactivex.Single
import java.util.Date

/**
 * A conversation of the logged-in user as the server lists it, kept locally as a RoomConversation.
 */
data class NormalConversation(
        val conversationId: String,
        val portalId: String,
        val updatedAt: Date,
        var title: String? = null,
        var lastMessageType: String? = null,
        var lastMessageReceivedAt: Date? = null,
        var lastMessageReceivedAtString: String? = null,
        var lastMessageBody: String? = null,
        var lastMessagePhotoId: String? = null,
        var lastMessageVideoPhotoId: String? = null,
        var photoThumbnailUrl: String? = null,
        var photoOriginalUrl: String? = null,
        var unreadMessagesCount: Int = 0,
        var blocked: Boolean = false,
        var partnerUserInfoId: String? = null,
        var partnerUseId: String? = null,
        var favorite: Boolean = false
) {
    /**
     * From the map RoomConversation.toNormalConversation builds; absent keys stay null.
     */
    constructor(map: HashMap<String, Any>) : this(map["conversationId"] as String, map["portalId"] as String,
            map["updatedAt"] as Date, map["title"] as String?, map["lastMessageType"] as String?,
            map["lastMessageReceivedAt"] as Date?, map["lastMessageReceivedAtString"] as String?,
            map["lastMessageBody"] as String?, map["lastMessagePhotoId"] as String?, map["lastMessageVideoId"] as String?,
            map["photoThumbnailUrl"] as String?, map["photoOriginalUrl"] as String?, map["unreadMessagesCount"] as Int? ?: 0,
            map["blocked"] as Boolean? ?: false, map["partnerUserInfoId"] as String?, map["partnerUserId"] as String?,
            map["favorite"] as Boolean? ?: false)

    /**
     * The server's lastMessageReceivedAt is kept both parsed and as the raw string. A missing
     * unread count or blocked flag becomes 0 or false.
     */
    constructor(item: ConversationFieldsFragment) : this(item.id, item.portalId, dateFromISOString(item.updatedAt),
            item.title, item.lastMessageType, item.lastMessageReceivedAt?.let { dateFromISOString(it) },
            item.lastMessageReceivedAt, item.lastMessageBody, item.lastMessagePhotoId, item.lastMessageVideoId,
            item.photo?.thumbnailUrl, item.photo?.originalUrl, item.unreadMessagesCount?.toInt() ?: 0,
            item.blocked ?: false, item.partner?.userInfoId, item.partner?.userId, item.isFavorite)

    val subtitle: String
        get() = when (lastMessageType) {
            // A text shows its body, photos and videos a localized label, and any other or missing
            // type an empty string.
            Message.TYPE_TEXT -> lastMessageBody ?: ""
            Message.TYPE_PHOTO -> Application.instance.getString(R.string.image)
            Message.TYPE_VIDEO -> Application.instance.getString(R.string.video)
            else -> ""
        }

    /**
     * copy is shallow, so the Date fields are shared with the original.
     */
    fun clone(): NormalConversation = copy()

    /**
     * The received date and its string stay, so the row keeps its time while subtitle turns empty.
     */
    fun clearLastMessage() {
        lastMessageType = null
        lastMessageBody = null
        lastMessagePhotoId = null
        lastMessageVideoPhotoId = null
    }

    /**
     * Fetches the messages newer than the newest stored one and stores them.
     */
    fun findNewMessagesAsync(): Single<List<RoomMessage>> {
        // The first stored message's createdAtString is the cursor; with nothing stored it is
        // null. toSingleDefault passes the fetched list on only after the store write completes.
        return RoomMessage.findSingle(conversationId, 1, 0)
                .flatMap { MessageController.find(conversationId, true, it.firstOrNull()?.createdAtString, null) }
                .flatMap { RoomMessage.updateMessages(it).toSingleDefault(it) }
    }

    /**
     * Fetches a page of the messages older than the oldest stored one and stores them.
     */
    fun findOlderMessages(): Single<List<RoomMessage>> {
        // Same steps as findNewMessagesAsync, but the cursor comes from findOlderSingle, the flag
        // is false and OLDER_MESSAGES_LIMIT is sent.
        return RoomMessage.findOlderSingle(conversationId)
                .flatMap { MessageController.find(conversationId, false, it.firstOrNull()?.createdAtString, OLDER_MESSAGES_LIMIT) }
                .flatMap { RoomMessage.updateMessages(it).toSingleDefault(it) }
    }

    companion object {
        const val OLDER_MESSAGES_LIMIT = 20

        /**
         * Hides the conversation on the server, then drops it and its messages locally.
         */
        fun hide(conversationId: String): Single<Boolean> {
            // A server error reaches the subscriber with nothing removed; on success the
            // conversation row goes first, then its messages.
            return ConversationController.hide(conversationId)
                    .flatMap { RoomConversation.remove(conversationId).andThen(RoomMessage.removeAll(conversationId)).toSingle() }
        }

        fun clearMessagesFromServerAndLocalAsync(conversationId: String): Single<Boolean> {
            // Keeps the conversation row and removes only its stored messages, after the server
            // has cleared them.
            return ConversationController.clearMessages(conversationId)
                    .flatMap { RoomMessage.removeAll(conversationId).toSingle() }
        }
    }
}
