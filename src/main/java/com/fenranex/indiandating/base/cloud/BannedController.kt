/*
 * Each method gets the Apollo client from BaseGraphql as a Single, flatMaps it into the matching
 * GraphQL call for the target user id, then through a mapper that fails the Single on a null
 * result.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.BaseGraphql
import com.fenranex.indiandating.base.cloud.models.BannedModel

import io.reactivex.Single

object BannedController {
    fun ban(targetUserId: String): Single<BannedModel> = BaseGraphql.apollo()
        .flatMap(BanUserMutationFunction(targetUserId))
        .flatMap(BanUserResultMapper)
    
    fun unban(targetUserId: String): Single<Boolean> = BaseGraphql.apollo()
        .flatMap(UnbanUserMutationFunction(targetUserId))
        .flatMap(UnbanUserResultMapper)
    
    fun isBanned(targetUserId: String): Single<Boolean> = BaseGraphql.apollo()
        .flatMap(IsUserBannedQueryFunction(targetUserId))
        .flatMap(IsUserBannedResultMapper)
}
