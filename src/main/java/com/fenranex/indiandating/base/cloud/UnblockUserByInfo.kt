/*
 * Flat-map step that unblocks a fetched UserInfo via UserInfoController.unblockUser; its objectId
 * must be non-null.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function

internal object UnblockUserByInfo : Function<UserInfo, Single<Boolean>> {
    override fun apply(it: UserInfo): Single<Boolean> {
        return UserInfoController.unblockUser(it.objectId!!)
    }
}
