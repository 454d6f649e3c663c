/*
 * Binds each row to a pair of a DiscoveryUser and a Date: the user's round thumbnail, their
 * display name, and the date formatted by the app's prettyTime formatter. A tap on the row passes
 * the user to onClick.
 */
package com.fenranex.indiandating.views.user.profilevisited

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder
import java.util.Date

/**
 * Rows of users with a time (a visit, a like): items are Pair<DiscoveryUser?, Date?>.
 */
class ProfileVisitedListAdapter(activity: BaseActivity, recyclerView: RecyclerView,
                                private val onClick: (DiscoveryUser) -> Unit) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ProfileVisitedItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_profile_visited_list_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows are stored untyped, so the pair is unpacked first and each half is cast where it is
        // used; an item that is not a Pair fails here.
        val (user, date) = items[position] as Pair<*, *>
        val row = holder as ProfileVisitedItemViewHolder
        // A null user gives a null photo url, no name and a tap that does nothing.
        Image.loadCircle(activity, (user as DiscoveryUser?)?.profilePhotoThumbnailUrl, row.mProfilePhotoImageView)
        row.mTitleTextView.text = user?.displayName
        // Blank when the formatter is null; a null date is passed to it as is.
        row.mSubtitleTextView.text = Application.instance.prettyTime?.format(date as Date?)
        row.mContainerRelativeLayout.setOnClickListener { user?.let(onClick) }
    }
}
