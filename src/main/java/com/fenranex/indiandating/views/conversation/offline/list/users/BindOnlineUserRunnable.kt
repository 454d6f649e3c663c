/*
 * Binds one latest-online user to a list item view: loads the circular profile thumbnail, opens
 * that user's profile on tap, and shows the online badge only when the user is online.
 */
package com.fenranex.indiandating.views.conversation.offline.list.users

import android.view.View
import android.widget.RelativeLayout
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.inlines.visible
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity

internal class BindOnlineUserRunnable(
    private val view: View,
    private val holder: LatestOnlineUsersAdapter.LatestOnlineUserViewHolder,
    private val user: DiscoveryUser
) : Runnable {

    override fun run() = with(view) {
        Image.loadCircle(
            context,
            user.profilePhotoThumbnailUrl,
            findViewById(R.id.profilePhotoImageView)
        )
        findViewById<RelativeLayout>(R.id.container).setOnClickListener {
            // The item view's context must be a BaseActivity, otherwise this cast throws when the
            // container is tapped.
            NewProfileActivity.open(context as BaseActivity, user)
        }
        view.findViewById<View>(R.id.onlineBadge).visible(user.online)
    }
}
