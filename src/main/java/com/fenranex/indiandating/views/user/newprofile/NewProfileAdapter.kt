/*
 * Fills a RecyclerView of profile cards, each built from a NewProfileItem by AllViewHolder.
 * onBindViewHolder hands each item and the two adapter-level callbacks to bind. bind sets the name
 * and last-active line and an optional native ad. It then fills a fixed set of info rows through
 * showInfoRow and starts a PhotoController request for the profile photos. The photos go into a
 * nested two-column photo grid whose clicks open one of two gallery screens. onBackPressed lets
 * the host screen route the back key to a spotlight overlay before handling it itself.
 */
package com.fenranex.indiandating.views.user.newprofile

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.PhotoController
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.StringHelper
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryActivity
import com.wooplr.spotlight.SpotlightView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.item_new_profile_all.view.*

class NewProfileAdapter(
        activity: BaseActivity?,
        recyclerView: RecyclerView?)
    : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    // Both callbacks are read at bind time and passed into AllViewHolder.bind, so a value assigned
    // later reaches only rows bound after that.
    var sendMessageCallback: (() -> Unit)? = null
    var followCallback: (() -> Unit)? = null
    // Only read in onBackPressed; when it is null, back presses are never consumed here.
    private var spotlightView: SpotlightView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_new_profile_all, parent, false)

        return NewProfileAdapter.AllViewHolder(activity, this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast sits outside the try below, so an item of another type throws instead of being
        // logged.
        val item = items[position] as NewProfileItem
        val allViewHolder = holder as NewProfileAdapter.AllViewHolder
        // If bind throws, the exception is logged and the row keeps whatever fields were set
        // before the throw.
        try {
            allViewHolder.bind(item, sendMessageCallback, followCallback)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // Returns true when the spotlight is on screen, after sending it the touch event built by
    // ViewHelper. Any exception, or a missing or hidden spotlight, returns false so the caller
    // handles back as usual.
    fun onBackPressed(): Boolean {
        try {
            if (spotlightView != null && spotlightView!!.isShown) {
                spotlightView?.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    class AllViewHolder(
            val activity: BaseActivity,
            val adapter: NewProfileAdapter,
            itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private var following = false

        /**
         * container is the id of the row's LinearLayout wrapper, and item is the id of the
         * RelativeLayout inside it. That inner layout must hold views with the ids titleTextView,
         * valueTextView and iconImageView. This method only sets the wrapper to VISIBLE and never
         * hides it.
         */
        private fun showInfoRow(
                view: View,
                container: Int,
                item: Int,
                icon: Int,
                title: String,
                value: String?)
        {
            view.findViewById<LinearLayout>(container).visibility = View.VISIBLE
            val itemView = view.findViewById<RelativeLayout>(item)
            itemView.findViewById<TextView>(R.id.titleTextView).text = title
            itemView.findViewById<TextView>(R.id.valueTextView).text = value
            itemView.findViewById<ImageView>(R.id.iconImageView).setImageResource(icon)
        }

        /**
         * true gives the filled badge background, white text and the unfollow label. false gives
         * the bordered background, badge-colored text and the follow label.
         */
        private fun setFollowerBackground(value: Boolean) {
            if (value) {
                itemView.findViewById<RelativeLayout>(R.id.followButton).setBackgroundResource(R.drawable.background_full_rectanble_color_badge)
                itemView.findViewById<TextView>(R.id.followerButtonTextView).setTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
                itemView.findViewById<TextView>(R.id.followerButtonTextView).setText(R.string.unfollow)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.followButton).setBackgroundResource(R.drawable.background_border_rectangle_color_badge)
                itemView.findViewById<TextView>(R.id.followerButtonTextView).setTextColor(ContextCompat.getColor(activity, R.color.colorBadge))
                itemView.findViewById<TextView>(R.id.followerButtonTextView).setText(R.string.follow)
            }
        }

        fun bind(item: NewProfileItem, sendMessageCallback: (() -> Unit)?, followCallback: (() -> Unit)?) {
            val itemView = this.itemView
            val discoveryUser = item.discoveryUser

            // With a display name of "name" and an age of 27, the shown text is "name, 27". With a
            // null age, the bare name is shown.
            var displayName = item.discoveryUser.displayName
            if (item.discoveryUser.age != null) {
                displayName = displayName + ", " + item.discoveryUser.age
            }

            itemView.displayNameTextView.text = displayName

            Log.e("Err", "discoveryUser.lastActiveAt: " + discoveryUser.lastActiveAt)
            // The row appears only when lastActiveAt is set. Online status wins over the
            // timestamp. Otherwise "{time}" in the label is replaced by the prettyTime text; while
            // prettyTime is not set yet, the row stays hidden.
            discoveryUser.lastActiveAt?.let {
                val lastConnectionAtLabel = activity.getString(R.string.last_connection_at_time)

                val lastActiveAtLabel = if (discoveryUser.online)
                    activity.getString(R.string.online)
                else {
                    // return@let leaves only the let block, so the text and visibility of
                    // lastActiveAtTextView stay as they were.
                    val lastConnectionAt = Application.instance.prettyTime?.format(discoveryUser.lastActiveAt) ?: return@let
                    lastConnectionAtLabel.replace("{time}", lastConnectionAt)
                }

                itemView.lastActiveAtTextView.text = lastActiveAtLabel
                itemView.lastActiveAtTextView.visibility = View.VISIBLE
            }


            // The ad container is made visible and filled only when the item carries a native ad.
            item.nativeAd?.let {
                itemView.nativeAdContainer.visibility = View.VISIBLE
                item.nativeAd.show(itemView.nativeAdContainer)
            }

            discoveryUser.occupation?.let {
                val label = activity.getString(R.string.occupation)

                showInfoRow(itemView,
                        R.id.occupationContainer,
                        R.id.occupationItem,
                        R.drawable.draw_occupation,
                        label,
                        discoveryUser.occupation)
            }

            // With country "India" and distance 12, the text is "India", then the middle_dot
            // string with a space on each side, then number_km with {number} set to "12". With
            // only one of the two values, that part alone is shown. With neither, no location row
            // is shown.
            var locationText = ""
            discoveryUser.country?.let {
                locationText += discoveryUser.country
            }
            item.distance?.let {
                if (locationText.isNotEmpty())
                    locationText += " " + activity.getString(R.string.middle_dot) + " "
                locationText += activity.getString(R.string.number_km)
                        .replace("{number}", item.distance.toString())
            }

            if (locationText.isNotEmpty()) {
                val label = activity.getString(R.string.location)

                showInfoRow(itemView,
                        R.id.locationContainer,
                        R.id.locationItem,
                        R.drawable.ic_location_on_white_24dp,
                        label,
                        locationText)
            }

            // The row is shown only when the mapped marital status name is not blank. The same
            // lookup runs again to supply the value.
            val maritalStatusName = UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus)
            if (!maritalStatusName.isNullOrBlank()) {
                val label = activity.getString(R.string.marital_status)

                showInfoRow(itemView,
                        R.id.maritalStatusContainer,
                        R.id.maritalStatusItem,
                        R.drawable.draw_wedding_rings,
                        label,
                        UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus))
            }

            // The row is gated only on the raw field being non-null. If the name lookup returns
            // null, the value text is set to null.
            discoveryUser.lookingForRelationship?.let {
                val label = activity.getString(R.string.i_am_looking_for)

                showInfoRow(
                        itemView,
                        R.id.lookingForContainer,
                        R.id.lookingForItem,
                        R.drawable.draw_looking_for,
                        label,
                        UserInfo.getLookingForRelationshipNameByValue(discoveryUser.lookingForRelationship))
            }

            // Education must contain something besides whitespace. The untrimmed string is what
            // gets displayed.
            if (discoveryUser.education != null && discoveryUser.education!!.trim().isNotEmpty()) {
                val label = activity.getString(R.string.education)

                showInfoRow(itemView,
                        R.id.educationContainer,
                        R.id.educationItem,
                        R.drawable.draw_education,
                        label,
                        discoveryUser.education)
            }

            // children
            run {
                // Unlike the other rows, the children row is always shown, with StringHelper
                // turning the nullable flag into localized text.
                val label = activity.getString(R.string.children)
                val value = StringHelper.booleanToStringLocalized(discoveryUser.children)

                showInfoRow(itemView,
                        R.id.childrenContainer,
                        R.id.childrenItem,
                        R.drawable.draw_children,
                        label,
                        value)
            }

            // Each bind creates a new layout manager, a new photo adapter and a new photo request,
            // so a recycled card is not showing an earlier user's photo adapter.
            itemView.profilePhotosRecyclerView.layoutManager = GridLayoutManager(activity, 2)
            val adapter = NewProfilePhotosAdapter(activity, itemView.profilePhotosRecyclerView)
            // The clicked photo's id is passed on, so the gallery can open at that photo.
            adapter.onPhotoClickListener = {
                openPhotoGallery(
                        item.meUserInfo,
                        item.discoveryUser,
                        it.id)
            }
            itemView.profilePhotosRecyclerView.adapter = adapter

            // The request runs on the io scheduler and delivers on the main thread. There each
            // photo is wrapped in a NewProfilePhotoItem and the grid's data set is replaced. The
            // subscription is handed to the activity through addDisposable. The error handler is
            // empty, so a failed request leaves the grid as it was.
            activity.addDisposable(
                    PhotoController.findProfilePhotos(discoveryUser.userInfoId, 0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ photos ->
                                adapter.updateDataSet(photos.map { NewProfilePhotoItem(it) })
                            }, { exception ->

                            })
            )
        }

        private fun openPhotoGallery(
                meUserInfo: UserInfo?,
                discoveryUser: DiscoveryUser,
                photoId: String)
        {
            // A missing meUserInfo, or a profile whose userInfoId equals meUserInfo.objectId,
            // opens PhotosGalleryActivity keyed by userId. Every other profile opens
            // NewPhotosGalleryActivity keyed by userInfoId.
            if (meUserInfo == null || discoveryUser.userInfoId == meUserInfo.objectId ) {
                PhotosGalleryActivity.openProfilePhotos(activity, discoveryUser.userId, photoId)
            }
            else {
                NewPhotosGalleryActivity.openByProfile(activity, discoveryUser.userInfoId, photoId)
            }
        }
    }
}
