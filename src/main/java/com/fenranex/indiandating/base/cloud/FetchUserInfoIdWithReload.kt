/*
 * Flat-map step for getUserInfoId; resolveUserInfoId returns the cached id unless reload is true
 * or none is stored, then queries REST.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.models.Portal
import io.reactivex.Single
import io.reactivex.functions.Function

internal class FetchUserInfoIdWithReload(
    private val userId: String,
    private val reload: Boolean
) : Function<Portal, Single<String>> {
    override fun apply(it: Portal): Single<String> {
        return UserInfoController.resolveUserInfoId(userId, it.objectId!!, reload)
    }
}
