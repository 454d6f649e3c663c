package com.fenranex.indiandating.base.cloud.models

import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo
import java.util.Date

/**
 * One feed post as the server gives it: its author's UserInfo, text and time.
 */
class FeedPostModel(data: Map<String, Any?>) {
    val text: String = data["text"] as String
    val createdAt: Date = data["createdAt"] as Date
    val discoveryUser: DiscoveryUser? = (data["userInfo"] as UserInfo?)?.let { DiscoveryUser(it, -1, null, null) }
}
