/*
 * Public entry point for creating and fetching chat messages over GraphQL. Each call starts from
 * BaseGraphql.apollo() and flatMaps a request function that sends the query. It then flatMaps a
 * result object that maps MessageFieldsFragment data to RoomMessage through toRoomMessage. Nothing
 * is sent until the returned Single is subscribed.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.BaseGraphql
import com.fenranex.indiandating.inlines.dateFromISOString
import com.fenranex.indiandating.models.room.RoomMessage
import fragment.MessageFieldsFragment
import io.reactivex.Single
import org.joda.time.DateTime

object MessageController {
    fun create(
        conversationId: String,
        type: String,
        body: String?,
        photoId: String?,
        videoId: String?
    ): Single<RoomMessage> {
        // Stamps the message with the current time as an ISO 8601 string with the default zone's
        // offset, then delegates to the overload that takes a timestamp.
        return create(conversationId, type, body, photoId, videoId, DateTime().toDateTimeISO().toString())
    }

    fun create(
        conversationId: String,
        type: String,
        body: String?,
        photoId: String?,
        videoId: String?,
        timestamp: String
    ): Single<RoomMessage> {
        return BaseGraphql.apollo().flatMap(
            CreateMessageFunction(
                conversationId,
                timestamp,
                type,
                body,
                photoId,
                videoId
            )
        )
            .flatMap(CreateMessageResult)
    }


    fun find(
        conversationId: String,
        isNew: Boolean,
        lastMessageCreatedAtString: String?,
        limit: Int?
    ): Single<List<RoomMessage>> {
        val findQuery = FindMessagesFunction(conversationId, isNew, lastMessageCreatedAtString, limit)
        return BaseGraphql.apollo()
            .flatMap(findQuery)
            .flatMap(FindMessagesResult)
    }

    fun findUnread(conversationId: String, limit: Int): Single<List<RoomMessage>> {
        return BaseGraphql.apollo()
            .flatMap(FindUnreadFunction(conversationId, limit))
            .flatMap(FindUnreadResult)
    }

    internal fun toRoomMessage(message: MessageFieldsFragment): RoomMessage {
        // body is copied only when present, so a null body leaves whatever value RoomMessage
        // starts with.
        val roomMessage = RoomMessage(message.id, message.conversationId)
        message.body?.let {
            roomMessage.body = it
        }
        // Both the parsed date and the server's original text are stored, so the exact string
        // stays available alongside the date value.
        roomMessage.createdAt = dateFromISOString(message.createdAt)
        roomMessage.createdAtString = message.createdAt
        roomMessage.userId = message.userId
        roomMessage.type = message.type
        // A message without a photo gets null for all three photo fields, and one without a video
        // gets a null videoId.
        roomMessage.photoThumbnailUrl = message.photo?.thumbnailUrl
        roomMessage.photoOriginalUrl = message.photo?.originalUrl
        roomMessage.photoId = message.photo?.id
        roomMessage.videoId = message.video?.id

        return roomMessage
    }
}
