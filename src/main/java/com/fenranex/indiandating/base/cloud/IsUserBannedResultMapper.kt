/*
 * Reduces the ban-status query response to its boolean, so a status check emits true or false.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.IsUserBannedQuery

object IsUserBannedResultMapper : Function<Response<IsUserBannedQuery.Data>, Single<Boolean>> {
    override fun apply(response: Response<IsUserBannedQuery.Data>): Single<Boolean> {
        val banned: Boolean? = response.data()?.isIsUserBanned
        // Missing data and a null field both fail the Single rather than defaulting to false.
        return if (banned == null) {
            Single.error(Exception("IsUserBanned is null"))
        } else {
            Single.just(banned)
        }
    }
}
