/*
 * Builds and sends a paged message lookup for one conversation. MessageController.find uses it as
 * the step between getting the Apollo client and FindMessagesResult. The constructor fixes the
 * paging arguments, and apply runs queryFindMessages on the client it is given.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.fenranex.indiandating.models.Message
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.MessageFindQuery

internal class FindMessagesFunction internal constructor(
    private val conversationId: String,
    private val isNew: Boolean,
    private val lastMessageCreatedAtString: String?,
    private val limit: Int?
) : Function<ApolloClient, Single<Response<MessageFindQuery.Data>>> {

    override fun apply(apolloClient: ApolloClient): Single<Response<MessageFindQuery.Data>> {
        return queryFindMessages(apolloClient)
    }

    fun queryFindMessages(apolloClient: ApolloClient): Single<Response<MessageFindQuery.Data>> {
        // isNew goes out as the newer flag and lastMessageCreatedAtString as given, null included,
        // while Message.getTypes() restricts which message types are asked for.
        val builder = MessageFindQuery
            .builder()
            .conversationId(conversationId)
            .newer(isNew)
            .types(Message.getTypes())
            .lastMessageCreatedAt(lastMessageCreatedAtString)
        return Single.fromObservable(
            Rx2Apollo.from(
                apolloClient
                    .query(builder.limit(limit?.toLong())
                        .build())
            )
        )
    }
}
