/*
 * Reduces an unblock mutation response to its unblockUser flag.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoUnblockUserMutation

internal object UnblockUserResultMapper :
    Function<Response<UserInfoUnblockUserMutation.Data>, Single<Boolean>> {
    override fun apply(it: Response<UserInfoUnblockUserMutation.Data>): Single<Boolean> {
        // Missing data or a null flag becomes false rather than an error.
        return Single.just(it.data()?.unblockUser ?: false)
    }
}
