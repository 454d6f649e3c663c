/*
 * Reuses the profile-visits list with another query, dates each row by the like's update time and
 * shows its own empty text.
 */
package com.fenranex.indiandating.views.home.sections.fragments.notifications.liked

import androidx.fragment.app.Fragment
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.cloud.MatchController
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import io.reactivex.Single
import java.util.Date

/**
 * The premium tab: who liked me and is not a match yet, latest first.
 */
class MatchesLikedMeFragment : ProfileVisitedListFragment() {

    companion object {
        const val TAG = "MatchesLikedMeFragment"
        fun newInstance(): Fragment = MatchesLikedMeFragment()
    }

    override val emptyText = R.string.you_do_not_have_likes_yet

    override fun find(page: Int): Single<List<Pair<DiscoveryUser?, Date?>>> =
            MatchController.findLikedMe(page).map { likes -> likes.map { Pair(it.discoveryUser, it.updatedAt) } }

    /**
     * Does nothing, so showing this tab neither marks anything seen nor sends
     * TYPE_NOTIFICATION_SEEN.
     */
    override fun markSeen() {}
}
