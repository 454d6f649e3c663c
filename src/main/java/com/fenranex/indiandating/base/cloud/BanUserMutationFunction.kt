/*
 * Turns an Apollo client into a Single of the raw ban mutation response, for use as a flatMap step
 * after the client is obtained.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.BanUserMutation

internal class BanUserMutationFunction(private val userId: String) : Function<ApolloClient, Single<Response<BanUserMutation.Data>>> {
    override fun apply(apollo: ApolloClient): Single<Response<BanUserMutation.Data>> {
        // fromObservable errors unless the Apollo call emits exactly one response.
        return Single.fromObservable(Rx2Apollo.from(apollo.mutate(BanUserMutation
                .builder()
                .targetUserId(userId)
                .build())
        ))
    }
}
