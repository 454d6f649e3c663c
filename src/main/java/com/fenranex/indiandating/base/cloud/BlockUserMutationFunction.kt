/*
 * Flat-map step that takes a ready Apollo client and sends the block-user GraphQL mutation for one
 * target UserInfo id, emitting the raw response for BlockUserResultMapper.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoBlockUserMutation

internal class BlockUserMutationFunction(
    private val targetUserInfoId: String
) : Function<ApolloClient, Single<Response<UserInfoBlockUserMutation.Data>>> {
    override fun apply(it: ApolloClient): Single<Response<UserInfoBlockUserMutation.Data>> {
        // Single.fromObservable turns Rx2Apollo's Observable into a Single and errors if it
        // completes empty or emits twice.
        return Single.fromObservable(
            Rx2Apollo.from(
                it.mutate(
                    UserInfoBlockUserMutation.builder()
                        .targetUserInfoId(targetUserInfoId)
                        .build()
                )
            )
        )
    }
}
