/*
 * Tells DiffUtil how two DiscoveryUser lists differ for LatestOnlineUsersAdapter.
 */
package com.fenranex.indiandating.views.conversation.offline.list.users

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.indiandating.models.DiscoveryUser

class LatestOnlineUsersDiffCallback : DiffUtil.ItemCallback<DiscoveryUser>() {

    /**
     * Same userInfoId means same row, so an update moves or rebinds it rather than removing and
     * inserting.
     */
    override fun areItemsTheSame(old: DiscoveryUser, user: DiscoveryUser): Boolean {
        return old.userInfoId == user.userInfoId
    }

    override fun areContentsTheSame(old: DiscoveryUser, user: DiscoveryUser): Boolean {
        return old.userInfoId == old.userInfoId && old.lastActiveAt == user.lastActiveAt
    }
}
