package com.fenranex.indiandating.views.user.profile

import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo

/**
 * One row of a profile: the user's photo and details, or their photos. The discovery record, when
 * known, gives the details; else they come from the UserInfo.
 */
class ProfileItem(val discoveryUser: DiscoveryUser?, val userInfo: UserInfo, val user: User, val type: Type) {

    constructor(userInfo: UserInfo, user: User, type: Type) : this(null, userInfo, user, type)

    enum class Type { USER_INFO, USER_PROFILE_PHOTOS }
}
