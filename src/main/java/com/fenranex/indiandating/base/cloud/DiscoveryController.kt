package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single

/**
 * Users of the current portal as discovery shows them to the logged user, with their distance.
 */
object DiscoveryController {

    /**
     * Users the logged user has not liked or passed yet, leaving out userInfoIds (the cards still
     * shown); an empty page means there are no more.
     */
    fun match(page: Int, userInfoIds: ArrayList<String>): Single<List<DiscoveryUser>> =
        portalFunction<List<Map<*, *>>>("discoveryMatch", "page" to page, "excludeUserInfoIds" to userInfoIds)
            .map { it.map(::discoveryUser) }

    fun get(userInfoId: String): Single<DiscoveryUser> =
        portalFunction<Map<*, *>>("discoveryGet", "userInfoId" to userInfoId).map(::discoveryUser)

    /**
     * The latest active users of the portal.
     */
    fun find(limit: Int): Single<List<DiscoveryUser>> =
        portalFunction<List<Map<*, *>>>("discoveryFind", "limit" to limit).map { it.map(::discoveryUser) }

    /**
     * From a server entry {userInfo, distance}.
     */
    internal fun discoveryUser(entry: Map<*, *>) =
        DiscoveryUser(entry["userInfo"] as UserInfo, (entry["distance"] as Number).toInt(), null, null)
}
