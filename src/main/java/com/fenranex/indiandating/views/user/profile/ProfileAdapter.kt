/*
 * Shows two kinds of rows, keyed by ProfileItem.Type: a details row from item_profile_user_info
 * and a nested two-column grid of photos. The details row fills in the photo and a text of
 * labelled details. The grid row makes its own NewProfilePhotosAdapter and fetches the first page
 * of photos each time it is bound. Both send photo taps through openGallery, which picks the
 * gallery by whether the profile belongs to the logged user.
 */
package com.fenranex.indiandating.views.user.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.PhotoController
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.StringHelper
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryActivity
import com.fenranex.indiandating.views.user.newprofile.NewProfilePhotoItem
import com.fenranex.indiandating.views.user.newprofile.NewProfilePhotosAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The rows of a profile, [ProfileItem]s: photo and details, then a grid of the user's photos.
 * Tapping a photo opens the gallery on it.
 */
class ProfileAdapter(activity: BaseActivity?, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * The type's ordinal is the view type, which onCreateViewHolder compares against USER_INFO.
     */
    override fun getItemViewType(position: Int): Int = (items[position] as ProfileItem).type.ordinal

    /**
     * Any type other than USER_INFO gets the grid, full width, with a height that wraps its
     * content.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == ProfileItem.Type.USER_INFO.ordinal) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_user_info, parent, false)
        } else {
            RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                layoutManager = GridLayoutManager(parent.context, 2)
            }
        }
        // An empty holder; binding looks up views, or casts itemView, itself.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ProfileItem
        if (item.type == ProfileItem.Type.USER_INFO) {
            // Without a discoveryUser, one is built from the item's userInfo.
            bindUserInfo(holder, item.discoveryUser ?: DiscoveryUser(item.userInfo, -1, null, null), item.user)
        } else {
            bindPhotos(holder.itemView as RecyclerView, item.userInfo, item.user)
        }
    }

    private fun bindUserInfo(holder: RecyclerView.ViewHolder, user: DiscoveryUser, parseUser: User) {
        val photoImageView = holder.itemView.findViewById<ImageView>(R.id.profilePhotoImageView)
        Image.load(activity, user.profilePhotoOriginalUrl, photoImageView)
        photoImageView.setOnClickListener {
            // A tap does nothing while there is no profile photo id.
            if (user.profilePhotoId != null) openGallery(user.userInfoId, parseUser, user.profilePhotoId)
        }
        holder.itemView.findViewById<TextView>(R.id.displayNameTextView).text = user.displayNameWithAge()
        // Each non-blank value becomes a line of its label, a colon and the value. For example,
        // with only occupation set to Teacher, the text is one line ending in ": Teacher".
        holder.itemView.findViewById<TextView>(R.id.detailsTextView).text = listOf(
                R.string.occupation to user.occupation,
                R.string.marital_status to UserInfo.getMaritalStatusNameByValue(user.maritalStatus),
                R.string.i_am_looking_for to user.lookingForRelationship?.let { UserInfo.getLookingForRelationshipNameByValue(it) },
                R.string.education to user.education,
                R.string.children to user.children?.let { StringHelper.booleanToStringLocalized(it) })
                .filter { !it.second.isNullOrBlank() }
                .joinToString("\n") { activity.getString(it.first) + ": " + it.second }
    }

    private fun bindPhotos(recyclerView: RecyclerView, userInfo: UserInfo, user: User) {
        // Makes a new adapter on each bind, so a rebind starts empty and fetches again.
        val adapter = NewProfilePhotosAdapter(activity, recyclerView)
        adapter.onPhotoClickListener = { openGallery(userInfo.objectId, user, it.id) }
        recyclerView.adapter = adapter
        // Fetches page 0 only. An error leaves the grid empty, and the request is added to the
        // activity's disposables.
        activity.addDisposable(PhotoController.findProfilePhotos(userInfo.objectId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ photos -> adapter.updateDataSet(photos.map { NewProfilePhotoItem(it) }) }, {}))
    }

    /**
     * One's own photos open in the gallery that can change them.
     */
    private fun openGallery(userInfoId: String, user: User, photoId: String) {
        // The check compares objectIds; with nobody logged in it fails and the other gallery
        // opens.
        if (user.objectId == User.getLoggedUser()?.objectId) {
            // This gallery is opened by the user's objectId, the other one below by the userInfo
            // id.
            PhotosGalleryActivity.openProfilePhotos(activity, user.objectId, photoId)
        } else {
            NewPhotosGalleryActivity.openByProfile(activity, userInfoId, photoId)
        }
    }
}
