/*
 * Keeps a floating action button in step with whether discoveryUser is followed, and toggles that
 * state on click. The button's tag holds the state: followTag with the filled icon means followed,
 * and unfollowTag with the unfilled icon means not followed. Each click changes the icon at once,
 * then sends a create or delete through FollowerController. On success the stored state is read
 * again through exists; on failure the previous icon comes back.
 */
package com.fenranex.indiandating.views.user.newprofile.follower

import android.graphics.drawable.Drawable
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.FollowerController
import com.fenranex.indiandating.inlines.with
import com.fenranex.indiandating.models.DiscoveryUser

class FollowerFabHelper(
    private val context: BaseActivity,
    private val fab: FloatingActionButton,
    private val discoveryUser: DiscoveryUser
) {

    /**
     * Each drawable is loaded on first use and cached for later icon swaps.
     */
    private val followerFilled: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_contact_filled)
    }
    private val followerUnfilled: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_contact_unfilled)
    }

    private val followTag = "follow"
    private val unfollowTag = "unfollow"

    /**
     * The tag starts as followed and is corrected when the asynchronous exists check in
     * refreshState answers.
     */
    init {
        fab.tag = followTag
        refreshState()
    }


    fun onClick() {
        // A followed user is unfollowed: for example, tag followTag leads to the unfilled icon,
        // then a delete, and on failure the filled icon returns.
        if (fab.tag == followTag) {
            fab.tag = unfollowTag
            // The icon flips before the request finishes; on success refreshState reloads the
            // stored state, and on error the icon flips back.
            updateIcon(false)
            context.execute {
                FollowerController.delete(discoveryUser.userInfoId)
                    .with(context.schedulerProvider)
                    .subscribe(
                        {
                            refreshState()
                        }, {
                            updateIcon(true)
                        })
            }
        } else {
            // A user who is not followed is followed, and a toast with their display name confirms
            // it only after the create succeeds.
            fab.tag = followTag
            updateIcon(true)
            context.execute {
                FollowerController.create(discoveryUser.userInfoId)
                    .with(context.schedulerProvider)
                    .subscribe({
                        refreshState()
                        Toast.makeText(context, context.getString(R.string.now_you_are_following_user, discoveryUser.displayName), Toast.LENGTH_SHORT).show()

                    }, {
                        updateIcon(false)
                    })
            }
        }
    }

    /**
     * Checks whether the user is already followed and updates the icon.
     */
    private fun refreshState() {
        // Errors are ignored, so the icon keeps whatever state it showed before.
        context.execute {
            FollowerController.exists(discoveryUser.userInfoId)
                .with(context.schedulerProvider)
                .subscribe({
                    updateIcon(it)
                }, {

                })
        }
    }

    /**
     * The tag changes along with the icon, so the next onClick takes the opposite action;
     * updateIcon(true) sets followTag, so the next tap unfollows.
     */
    private fun updateIcon(isFollowing: Boolean) {
        if (isFollowing) {
            fab.tag = followTag
            fab.setImageDrawable(getFollowerFilledDrawable())
        } else {
            fab.tag = unfollowTag
            fab.setImageDrawable(getFollowerUnfilledDrawable())
        }
    }


    private fun getFollowerFilledDrawable(): Drawable? {
        return followerFilled
    }

    private fun getFollowerUnfilledDrawable(): Drawable? {
        return followerUnfilled
    }
}
