/*
 * Sends the unread-messages lookup for one conversation and returns the raw response.
 * MessageController.findUnread flatMaps this onto the Apollo client Single and then passes the
 * result through FindUnreadResult.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.fenranex.indiandating.models.Message
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageFindUnreadQuery

internal class FindUnreadFunction internal constructor(
    private val conversationId: String,
    private val limit: Int
) : Function<ApolloClient, Single<Response<MessageFindUnreadQuery.Data>>> {

    override fun apply(apolloClient: ApolloClient): Single<Response<MessageFindUnreadQuery.Data>> {
        return queryFindUnread(apolloClient)
    }

    fun queryFindUnread(apolloClient: ApolloClient): Single<Response<MessageFindUnreadQuery.Data>> {
        // Unlike FindMessagesFunction, limit here is a non-null Int, so it is always sent, widened
        // to Long. The types again come from Message.getTypes(), and an empty or repeated response
        // stream becomes an error.
        return Single.fromObservable(
            Rx2Apollo.from(
                apolloClient
                    .query(
                        MessageFindUnreadQuery.builder()
                            .conversationId(conversationId)
                            .limit(limit.toLong())
                            .types(Message.getTypes())
                            .build()
                    )
            )
        )
    }
}
