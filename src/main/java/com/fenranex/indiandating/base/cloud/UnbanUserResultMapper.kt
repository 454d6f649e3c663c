/*
 * Reduces the unban mutation response to the server's boolean result.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.UnbanUserMutation

object UnbanUserResultMapper : Function<Response<UnbanUserMutation.Data>, Single<Boolean>> {
    override fun apply(response: Response<UnbanUserMutation.Data>): Single<Boolean> {
        val unbanned: Boolean? = response.data()?.isUnbanUser
        // Only null fails, so a false from the server still succeeds and reaches the caller as
        // false.
        return if (unbanned == null) {
            Single.error(Exception("UnbanUser is null"))
        } else {
            Single.just(unbanned)
        }
    }
}
