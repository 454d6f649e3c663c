package com.fenranex.indiandating.base.cloud.models

import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo
import java.util.Date

/**
 * One follower as the server's findMyFollowers gives it: the follower's UserInfo and when they
 * began following.
 */
class FollowerModel(data: Map<String, Any?>) {
    val discoveryUser: DiscoveryUser? = (data["userInfo"] as UserInfo?)?.let { DiscoveryUser(it, -1, null, null) }
    val createdAt: Date = data["createdAt"] as Date
}
