package com.fenranex.indiandating.base.cloud.models

import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo
import java.util.Date

/**
 * A recorded visit to a profile; the visitor and the time of the visit come with the visits list.
 */
class ProfileVisitedModel(data: Map<String, Any?>) {
    val id: String = data["id"] as String
    val visitedAt: Date? = data["visitedAt"] as Date?
    val discoveryUser: DiscoveryUser? = (data["userInfo"] as UserInfo?)?.let { DiscoveryUser(it, -1, null, null) }
}
