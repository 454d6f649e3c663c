/*
 * Flat-map step for my() that runs the argument-free UserInfoMyQuery on the given Apollo client.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoMyQuery

internal object MyUserInfoQueryFunction : Function<ApolloClient, Single<Response<UserInfoMyQuery.Data>>> {
    override fun apply(it: ApolloClient): Single<Response<UserInfoMyQuery.Data>> {
        // The Single errors if the query stream is empty or emits more than once.
        return Single.fromObservable(
            Rx2Apollo.from(
                it.query(UserInfoMyQuery.builder().build())
            )
        )
    }

}
