/*
 * Reduces a block mutation response to its blockUser flag.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoBlockUserMutation

internal object BlockUserResultMapper :
    Function<Response<UserInfoBlockUserMutation.Data>, Single<Boolean>> {
    override fun apply(it: Response<UserInfoBlockUserMutation.Data>): Single<Boolean> {
        // Missing data or a null flag becomes false, not an error.
        return Single.just(it.data()?.blockUser ?: false)
    }
}
