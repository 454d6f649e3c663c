package com.fenranex.indiandating.base.cloud.models

import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.models.DiscoveryUser
import java.util.Date

/**
 * The logged user's like or pass of another user, from the server's match entry; matchesAt is set
 * once the like is mutual.
 */
class MatchModel(entry: Map<*, *>) {
    val updatedAt: Date? = entry["updatedAt"] as? Date
    val matchesAt: Date? = entry["matchesAt"] as? Date
    val discoveryUser: DiscoveryUser? = DiscoveryController.discoveryUser(entry)
}
