/*
 * Flat-map step that takes a ready Apollo client and runs the is-blocked GraphQL query for one
 * target UserInfo id, passing the raw response on to IsBlockedResultMapper.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoIsBlockedQuery

internal class IsBlockedQueryFunction(
    private val targetUserInfoId: String
) : Function<ApolloClient, Single<Response<UserInfoIsBlockedQuery.Data>>> {
    override fun apply(it: ApolloClient): Single<Response<UserInfoIsBlockedQuery.Data>> {
        // fromObservable takes the single response; an empty or multi-item stream becomes an
        // error.
        return Single.fromObservable(
            Rx2Apollo.from(
                it.query(
                    UserInfoIsBlockedQuery.builder()
                        .targetUserInfoId(targetUserInfoId)
                        .build()
                )
            )
        )
    }
}
