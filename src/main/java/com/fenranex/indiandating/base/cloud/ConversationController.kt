/*
 * Every GraphQL method hands request() a function that builds one query or mutation on the Apollo
 * client, then maps the checked data into its result. Most results are NormalConversation wrappers
 * of the shared conversation fields fragment. request() chains three steps: the client Single, the
 * Apollo call read as one value, and the error check. findOne with a UserInfo works differently.
 * It reads a stored Conversation through Parse's Conversation.find callback, wrapped in
 * Single.create.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.rx2.Rx2Apollo
import com.fenranex.indiandating.base.BaseGraphql
import com.fenranex.indiandating.inlines.checkErrorsAsync
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.UserInfo
import com.parse.GetCallback
import io.reactivex.Single
import queries.ConversationClearMessagesMutation
import queries.ConversationCountUnreadQuery
import queries.ConversationCreateMutation
import queries.ConversationFindOneQuery
import queries.ConversationFindQuery
import queries.ConversationHideMutation
import queries.ConversationUpdateFavoriteMutation
import queries.ConversationUpdateLastMessageReadAtMutation

/**
 * The logged user's conversations on the GraphQL server. Every call builds its request on the
 * client from BaseGraphql.apollo(); GraphQL errors and missing data end the Single in an error.
 */
object ConversationController {

    /**
     * call runs only once the client has been emitted, so the request is built and sent only on
     * subscription. Single.fromObservable takes the Apollo response stream as a single value, and
     * a stream that ends empty ends in an error.
     */
    private fun <T> request(call: (ApolloClient) -> ApolloCall<T>): Single<T> = BaseGraphql.apollo()
        .flatMap { Single.fromObservable(Rx2Apollo.from(call(it))) }
        .flatMap { it.checkErrorsAsync() }

    /**
     * Conversations newer or older than lastDate (a lastMessageReceivedAt string), newest first.
     */
    fun find(newer: Boolean, lastDate: String?, limit: Int?): Single<ArrayList<NormalConversation>> =
        request { it.query(ConversationFindQuery.builder().newer(newer).lastDate(lastDate).limit(limit?.toLong()).build()) }
            .map { data -> ArrayList(data.findConversations.orEmpty().map { NormalConversation(it.fragments.conversationFieldsFragment) }) }

    /**
     * A null findConversation becomes an error Single, since a Single may not carry null; callers
     * get an exception rather than an empty value.
     */
    fun findOne(conversationId: String): Single<NormalConversation> =
        request { it.query(ConversationFindOneQuery.builder().id(conversationId).build()) }
            .flatMap { data ->
                data.findConversation?.let { Single.just(NormalConversation(it.fragments.conversationFieldsFragment)) }
                    ?: Single.error(Exception("Conversation not found"))
            }

    /**
     * The stored conversation that the user's photo and video messages belong to.
     */
    fun findOne(userInfo: UserInfo, conversationId: String): Single<Conversation> = Single.create { emitter ->
        Conversation.find(conversationId, GetCallback { conversation, e ->
            if (e == null) emitter.onSuccess(conversation) else emitter.onError(e)
        })
    }

    /**
     * The conversation with that user, created when there is none yet.
     */
    fun create(targetUserInfoId: String): Single<NormalConversation> =
        request { it.mutate(ConversationCreateMutation.builder().targetUserInfoId(targetUserInfoId).build()) }
            .map { NormalConversation(it.createConversation.fragments.conversationFieldsFragment) }

    /**
     * The mutation's Boolean result is passed on as it is, so a false answer reaches subscribers
     * as a success value, not as an error.
     */
    fun hide(conversationId: String): Single<Boolean> =
        request { it.mutate(ConversationHideMutation.builder().id(conversationId).build()) }
            .map { it.isHideConversation }

    /**
     * As with hide, a false answer arrives as a success value.
     */
    fun clearMessages(conversationId: String): Single<Boolean> =
        request { it.mutate(ConversationClearMessagesMutation.builder().id(conversationId).build()) }
            .map { it.isClearConversationMessages }

    /**
     * The result is the conversation as the server returns it after the update, built from the
     * same fragment as find.
     */
    fun updateLastMessageReadAt(conversationId: String): Single<NormalConversation> =
        request { it.mutate(ConversationUpdateLastMessageReadAtMutation.builder().id(conversationId).build()) }
            .map { NormalConversation(it.updateConversationLastMessageReadAt.fragments.conversationFieldsFragment) }

    /**
     * This sends the wanted value rather than a toggle, so repeating the call with the same value
     * asks for the same state.
     */
    fun updateFavorite(conversationId: String, favorite: Boolean): Single<NormalConversation> =
        request { it.mutate(ConversationUpdateFavoriteMutation.builder().id(conversationId).favorite(favorite).build()) }
            .map { NormalConversation(it.updateConversationFavorite.fragments.conversationFieldsFragment) }

    /**
     * How many conversations have unread messages.
     */
    fun countUnread(): Single<Int> =
        request { it.query(ConversationCountUnreadQuery.builder().build()) }
            .map { it.countUnreadConversations.toInt() }
}
