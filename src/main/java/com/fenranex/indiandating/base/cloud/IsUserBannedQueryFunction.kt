/*
 * Turns an Apollo client into a Single of the raw ban-status query response for one user id.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.IsUserBannedQuery

internal class IsUserBannedQueryFunction(private val userId: String) : Function<ApolloClient, Single<Response<IsUserBannedQuery.Data>>> {
    override fun apply(apollo: ApolloClient): Single<Response<IsUserBannedQuery.Data>> {
        // Uses query rather than mutate, and the Single errors unless exactly one response
        // arrives.
        return Single.fromObservable(Rx2Apollo.from(apollo.query(IsUserBannedQuery
                .builder()
                .targetUserId(userId)
                .build())
        ))
    }
}
