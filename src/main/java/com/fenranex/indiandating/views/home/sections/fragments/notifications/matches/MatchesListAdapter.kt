/*
 * Turns match records into rows of a RecyclerView list on top of FullLinearRecyclerViewAdapter,
 * using its items list and activity. Rows are either matches or native ads. getItems wraps
 * MatchModel objects into MatchesListItem rows. getItemViewType maps each row's type to one of two
 * view-type ids; onCreateViewHolder inflates the layout and holder for that id, and
 * onBindViewHolder fills the holder. A tap on a match row hands its DiscoveryUser to the listener
 * set through setOnItemClickListener. itemsChanged lets the caller compare a freshly fetched
 * newest match with the first match shown and decide whether to reload.
 */
package com.fenranex.indiandating.views.home.sections.fragments.notifications.matches

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.models.MatchModel
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.fenranex.indiandating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

class MatchesListAdapter
constructor(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    private var mOnItemClickListener: OnItemClickListener? = null


    companion object {
        private var NATIVE_AD_VIEW_TYPE = 2001
        private var MATCH_VIEW_TYPE = 2002

        /**
         * Wraps each model as a match-type row and keeps the input order. A null list gives an
         * empty list, so a query result can be passed straight through.
         */
        fun getItems(objects: List<MatchModel>?): List<MatchesListItem> {
            val list = ArrayList<MatchesListItem>()
            if (objects == null) return list

            for (obj in objects) {
                val item = MatchesListItem(obj)
                list.add(item)
            }

            return list
        }
    }


    // True when the adapter holds no match yet or its first match's updatedAt time differs from the
    // given one. A null argument gives false. Both times null counts as unchanged.
    fun itemsChanged(newFirstMatch: MatchModel?): Boolean {
        if (newFirstMatch == null) return false

        val oldFirstMatch = findFirstMatch(items)

        if (oldFirstMatch == null || oldFirstMatch.updatedAt?.time != newFirstMatch.updatedAt?.time) {
            return true
        }

        return false
    }

    // Skips entries that are not MatchesListItem and rows without a match, such as ad rows.
    // Returns the first row that carries a match, or null when there is none.
    private fun findFirstMatch(items: List<*>): MatchModel? {
        return items.filterIsInstance<MatchesListItem>().find { it.match != null }?.match
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    // Every entry in items is cast to MatchesListItem, so any other object in the list throws
    // here.
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as MatchesListItem
        return if (item.type == MatchesListItem.Type.NATIVE_AD) {
            NATIVE_AD_VIEW_TYPE
        } else {
            MATCH_VIEW_TYPE
        }
    }


    // These ids must agree with getItemViewType. Any id other than the ad id gets the match-row
    // layout and holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == NATIVE_AD_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversations_list_item_native_ad, parent, false)
            ConversationListItemNativeAdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_profile_visited_list_item, parent, false)
            ProfileVisitedItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as MatchesListItem

        // A failure while binding, such as a holder of the wrong kind, is logged instead of
        // propagating, and the row keeps whatever was set before the failure.
        try {
            if (item.type == MatchesListItem.Type.MATCH) {
                bindMatch(item, holder as ProfileVisitedItemViewHolder)
            } else if (item.type == MatchesListItem.Type.NATIVE_AD) {
                val nativeAdViewHolder = holder as ConversationListItemNativeAdViewHolder
                val nativeAd = item.nativeAd

                // An ad row whose nativeAd is null leaves the container as it is.
                nativeAd?.show(nativeAdViewHolder.nativeAdContainer)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    private fun bindMatch(item: MatchesListItem, holder: ProfileVisitedItemViewHolder) {
        val discoveryUser = item.match?.discoveryUser

        Image.loadCircle(activity, discoveryUser?.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        holder.mProfilePhotoImageView.visibility = View.VISIBLE

        holder.mTitleTextView.text = discoveryUser?.displayName
        // Formats the match time with the app-wide prettyTime formatter. When that formatter is
        // null, the subtitle is set to null.
        holder.mSubtitleTextView.text = Application.instance.prettyTime?.format(item.match!!.matchesAt)

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives clicks. Nothing is called when the row has no discovery user.
        holder.mContainerRelativeLayout.setOnClickListener {
            discoveryUser?.let {
                mOnItemClickListener?.onClick(it)
            }
        }

    }

    interface OnItemClickListener {
        fun onClick(discoveryUser: DiscoveryUser)
    }

}
