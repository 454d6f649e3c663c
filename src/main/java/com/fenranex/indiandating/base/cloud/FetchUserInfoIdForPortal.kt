/*
 * Flat-map step for getOtherUserInfoId that fetches userId's UserInfo id in the emitted portal
 * through RestGetUserInfoId, never reading or writing the cache.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.rest.query.RestGetUserInfoId
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FetchUserInfoIdForPortal(
    private val userId: String
) : Function<Portal, Single<String>> {
    override fun apply(it: Portal): Single<String> {
        return RestGetUserInfoId(userId, it.objectId!!).execute()
    }
}
