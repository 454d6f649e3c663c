/*
 * Turns an unread-messages response into a list of RoomMessage objects, one for each returned
 * item, using MessageController.toRoomMessage.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageFindUnreadQuery

internal object FindUnreadResult :
    Function<Response<MessageFindUnreadQuery.Data>, Single<List<RoomMessage>>> {
    override fun apply(response: Response<MessageFindUnreadQuery.Data>): Single<List<RoomMessage>> {
        return toUnreadRoomMessageList(response)
    }

    fun toUnreadRoomMessageList(response: Response<MessageFindUnreadQuery.Data>): Single<List<RoomMessage>> {
        val data = response.data()
        // A null data or findUnreadMessages makes !! throw, which flatMap passes on as the
        // Single's error. An empty list passes through as an empty list.
        return Single.just(data?.findUnreadMessages?.map {
            MessageController.toRoomMessage(it.fragments.messageFieldsFragment)
        }!!)
    }
}
