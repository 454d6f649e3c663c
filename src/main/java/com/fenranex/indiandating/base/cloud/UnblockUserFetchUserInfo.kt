/*
 * Flat-map step for unblockUserByUserId that ignores the emitted Portal and loads userId's
 * UserInfo via fetchUserInfo, which resolves the portal again.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

internal class UnblockUserFetchUserInfo(
    private val userId: String
) : Function<Portal, Single<UserInfo>> {
    override fun apply(it: Portal): Single<UserInfo> {
        return UserInfoController.fetchUserInfo(userId)
    }
}
