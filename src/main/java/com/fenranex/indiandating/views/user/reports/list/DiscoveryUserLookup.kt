/*
 * Wraps the lookup of a DiscoveryUser by user-info id as an RxJava Function, so it can be passed
 * straight to flatMap; it delegates to DiscoveryController, and one shared instance serves all
 * callers.
 */
package com.fenranex.indiandating.views.user.reports.list

import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.models.DiscoveryUser
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DiscoveryUserLookup : Function<String, Single<DiscoveryUser>> {

    companion object {

        val instance: DiscoveryUserLookup = DiscoveryUserLookup()

    }

    @Throws(Exception::class)
    override fun apply(userInfoId: String): Single<DiscoveryUser> {
        return fetchDiscoveryUser(userInfoId)
    }

    fun fetchDiscoveryUser(userInfoId: String): Single<DiscoveryUser> {
        return DiscoveryController.get(userInfoId)
    }

}
