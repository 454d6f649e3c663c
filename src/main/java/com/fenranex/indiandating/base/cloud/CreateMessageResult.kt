/*
 * Converts a message-creation response into one RoomMessage through
 * MessageController.toRoomMessage, as the second step of MessageController.create.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageCreateQuery

internal object CreateMessageResult : Function<Response<MessageCreateQuery.Data>, Single<RoomMessage>> {
    override fun apply(response: Response<MessageCreateQuery.Data>): Single<RoomMessage> {
        return toRoomMessage(response)
    }

    fun toRoomMessage(response: Response<MessageCreateQuery.Data>): Single<RoomMessage> {
        val data = response.data()
        val messageFieldsFragment = data?.createMessage?.fragments?.messageFieldsFragment
        // Missing data, a null createMessage or a missing fragment all end as an error Single with
        // the text "Message is empty", rather than as a thrown exception.
        return if (messageFieldsFragment != null)
            Single.just(MessageController.toRoomMessage(messageFieldsFragment))
        else
            Single.error(Exception("Message is empty"))
    }
}
