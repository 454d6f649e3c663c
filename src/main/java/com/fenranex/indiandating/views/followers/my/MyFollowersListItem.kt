/*
 * Wraps one FollowerModel as a row of the followers list.
 */
package com.fenranex.indiandating.views.followers.my

import com.fenranex.indiandating.base.cloud.models.FollowerModel

class MyFollowersListItem(val follower: FollowerModel)
