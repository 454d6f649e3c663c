/*
 * Extends NativeAdLinearRecyclerViewAdapter and fills in its child hooks for feed posts: the view
 * type comes from each NewsFeedItem, and every row is an item_newsfeed_item view held by a
 * NewsFeedViewHolder that binds the wrapped post.
 */
package com.fenranex.indiandating.views.newsfeed.feed

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter
import com.fenranex.indiandating.views.newsfeed.feed.viewholder.NewsFeedViewHolder

class NewsFeedAdapter (
        private val activity: BaseActivity,
        recyclerView: RecyclerView,
        adSize: NativeAd.Size
) :  NativeAdLinearRecyclerViewAdapter(activity, recyclerView, adSize) {

    override fun getChildItemViewType(position: Int): Int {
        // The cast requires every entry in items to be a NewsFeedItem; any other type throws
        // ClassCastException.
        return (items[position] as NewsFeedItem).viewType
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The same layout is inflated for every viewType.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_newsfeed_item,
                parent, false)
        return NewsFeedViewHolder(activity, recyclerView, view)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = items[position] as NewsFeedItem
        if (holder is NewsFeedViewHolder) {
            // An exception thrown by bind stops here, so one failing post does not escape binding.
            try {
                holder.bind(item.feedPost)
            } catch (e: Exception) {}
        }
    }

}
