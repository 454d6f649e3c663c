/*
 * Turns an Apollo client into a Single of the raw unban mutation response, the first flatMap step
 * of BannedController.unban.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.UnbanUserMutation

internal class UnbanUserMutationFunction(private val userId: String) : Function<ApolloClient, Single<Response<UnbanUserMutation.Data>>> {
    override fun apply(apollo: ApolloClient): Single<Response<UnbanUserMutation.Data>> {
        // fromObservable errors if the Apollo call emits no response or more than one.
        return Single.fromObservable(Rx2Apollo.from(apollo.mutate(UnbanUserMutation
                .builder()
                .targetUserId(userId)
                .build())
        ))
    }
}
