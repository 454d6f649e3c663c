/*
 * Unwraps the ban mutation response into a BannedModel, turning a missing result into a failed
 * Single so the chain errors instead of passing on null.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import com.fenranex.indiandating.base.cloud.models.BannedModel

import fragment.BannedAllFieldsFragment

import io.reactivex.Single
import io.reactivex.functions.Function

import queries.BanUserMutation

object BanUserResultMapper : Function<Response<BanUserMutation.Data>, Single<BannedModel>> {
    override fun apply(response: Response<BanUserMutation.Data>): Single<BannedModel> {
        // Any null link in the path, from missing data to a missing fragment, yields null here.
        val fragment: BannedAllFieldsFragment? = response.data()?.banUser?.fragments?.bannedAllFieldsFragment
        return if (fragment == null) {
            Single.error(Exception("Banned is null"))
        } else {
            Single.just(BannedModel(fragment))
        }
    }
}
