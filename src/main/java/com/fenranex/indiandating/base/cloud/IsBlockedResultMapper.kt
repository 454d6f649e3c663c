/*
 * Reduces an is-blocked query response to its isIsUserBlocked flag.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoIsBlockedQuery

internal object IsBlockedResultMapper :
    Function<Response<UserInfoIsBlockedQuery.Data>, Single<Boolean>> {
    override fun apply(it: Response<UserInfoIsBlockedQuery.Data>): Single<Boolean> {
        // Absent data or a null flag maps to false rather than an error.
        return Single.just(it.data()?.isIsUserBlocked ?: false)
    }
}
