/*
 * Wraps one message-creation GraphQL request as an RxJava function, so it can be flatMapped onto a
 * Single that supplies the Apollo client. The constructor captures every field of the new message.
 * apply sends them through queryCreateMessage and passes back the raw response, which
 * CreateMessageResult then turns into a RoomMessage.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageCreateQuery

internal class CreateMessageFunction internal constructor(
    private val conversationId: String,
    private val timestamp: String,
    private val type: String,
    private val body: String?,
    private val photoId: String?,
    private val videoId: String?
) : Function<ApolloClient, Single<Response<MessageCreateQuery.Data>>> {

    override fun apply(apolloClient: ApolloClient): Single<Response<MessageCreateQuery.Data>> {
        return queryCreateMessage(apolloClient)
    }

    fun queryCreateMessage(apolloClient: ApolloClient): Single<Response<MessageCreateQuery.Data>> {
        // Single.fromObservable takes the only response from the Apollo stream; if the stream ends
        // empty or emits a second item, the Single ends in an error instead.
        return Single.fromObservable(
            Rx2Apollo.from(
                apolloClient
                    .query(
                        MessageCreateQuery.builder()
                            .conversationId(conversationId)
                            .timestamp(timestamp)
                            .type(type)
                            .body(body)
                            .photoId(photoId)
                            .videoId(videoId)
                            .build()
                    )
            )
        )
    }
}
