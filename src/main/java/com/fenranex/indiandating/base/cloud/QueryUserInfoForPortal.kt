/*
 * Flat-map step behind fetchUserInfo that looks up, through Parse, the UserInfo linking userId's
 * User to the emitted portal.
 */
package com.fenranex.indiandating.base.cloud

import com.parse.ParseObject
import com.parse.ParseQuery
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single
import io.reactivex.functions.Function
import rx.bolts2.RxTask

internal class QueryUserInfoForPortal(
    private val userId: String
) : Function<Portal, Single<UserInfo>> {
    override fun apply(it: Portal): Single<UserInfo> {
        // A pointer built from the id alone is enough to match on the user field; nothing is
        // fetched.
        val user = ParseObject.createWithoutData(User::class.java, userId)

        val query = ParseQuery.getQuery(UserInfo::class.java)
        query.whereEqualTo(UserInfo.FIELD_USER, user)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, it)

        return RxTask.single(query.firstInBackground)
    }
}
