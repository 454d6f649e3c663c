/*
 * Fills one feed post row from a FeedPostModel and looks up each view by id on every bind.
 */
package com.fenranex.indiandating.views.newsfeed.feed.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.models.FeedPostModel
import com.fenranex.indiandating.libs.Image

/**
 * A feed post (item_newsfeed_item): its author's photo and name, how long ago, and its text.
 */
class NewsFeedViewHolder(private val activity: BaseActivity, recyclerView: RecyclerView?, view: View) : RecyclerView.ViewHolder(view) {

    /**
     * With no discoveryUser, loadCircle gets a null URL and the name is set to null, which a
     * TextView shows as empty. A null prettyTime blanks the time in the same way.
     */
    fun bind(feedPost: FeedPostModel) {
        Image.loadCircle(activity, feedPost.discoveryUser?.profilePhotoThumbnailUrl, itemView.findViewById<ImageView>(R.id.profilePhotoImageView))
        itemView.findViewById<TextView>(R.id.titleTextView).text = feedPost.discoveryUser?.displayName
        itemView.findViewById<TextView>(R.id.subtitleTextView).text = Application.instance.prettyTime?.format(feedPost.createdAt)
        itemView.findViewById<TextView>(R.id.bodyTextView).text = feedPost.text
    }
}
