/*
 * Binds one follower row: a round profile thumbnail, the display name, and a relative time from
 * the follower's createdAt. Tapping the row opens that user's profile, but only when a discovery
 * user is attached.
 */
package com.fenranex.indiandating.views.followers.my

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.models.FollowerModel
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity

/**
 * Holds the activity so that a tap can start the profile screen from it.
 */
class MyFollowersItemViewHolder(private val baseActivity: BaseActivity, view: View) : RecyclerView.ViewHolder(view) {
    
    fun bind(follower: FollowerModel) {
        Image.loadCircle(itemView.context,
                follower.discoveryUser?.profilePhotoThumbnailUrl,
                itemView.findViewById<ImageView>(R.id.profilePhotoImageView))
        itemView.findViewById<TextView>(R.id.titleTextView).text = follower.discoveryUser?.displayName
        itemView.findViewById<RelativeLayout>(R.id.container).setOnClickListener {
            // The discovery user is checked again at tap time, so a row with no user shows empty
            // fields and ignores taps.
            if (follower.discoveryUser != null) {
                NewProfileActivity.open(baseActivity, follower.discoveryUser!!)
            }
        }

        // Throws if the application has no time helper set when the row is bound.
        itemView.findViewById<TextView>(R.id.subtitleTextView).text = Application.getInstance().time!!.prettyTime(follower.createdAt)
    }
}
