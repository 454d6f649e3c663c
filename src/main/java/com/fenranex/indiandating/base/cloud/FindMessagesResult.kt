/*
 * Maps every item of a message lookup response, in the order returned, to a RoomMessage through
 * MessageController.toRoomMessage.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageFindQuery

internal object FindMessagesResult : Function<Response<MessageFindQuery.Data>, Single<List<RoomMessage>>> {
    override fun apply(response: Response<MessageFindQuery.Data>): Single<List<RoomMessage>> {
        return toRoomMessageList(response)
    }

    fun toRoomMessageList(response: Response<MessageFindQuery.Data>): Single<List<RoomMessage>> {
        val data = response.data()
        // If data or findMessages is null, !! throws a NullPointerException here, and inside
        // flatMap RxJava delivers it as the Single's error. An empty list yields an empty list.
        return Single.just(data?.findMessages?.map {
            MessageController.toRoomMessage(
                it.fragments.messageFieldsFragment
            )
        }!!)
    }
}
