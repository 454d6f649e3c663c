/*
 * Shows a grid of Photo items through the profile photo row holder. Each Photo is converted to a
 * PhotoModel on bind, and taps on the image go to an optional listener.
 */
package com.fenranex.indiandating.views.myphotos

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.models.PhotoModel
import com.fenranex.indiandating.libs.adapters.FullGridRecyclerViewAdapter
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.views.user.newprofile.NewProfilePhotosAdapter
import kotlinx.android.synthetic.main.item_new_profile_photo.view.*

/**
 * A grid of a user's photos, as [Photo]s, shown by their thumbnails.
 */
class MyPhotosAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullGridRecyclerViewAdapter(activity, recyclerView) {

    interface OnItemClickListener {
        fun onClick(photo: Photo)
    }

    // The listener is read at tap time, so one set after binding still receives clicks.
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    // Returns the given list unchanged, typed as List<*>.
    fun getMyPhotosItems(photos: List<Photo>): List<*> = photos

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            NewProfilePhotosAdapter.PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_profile_photo, parent, false), null)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item must be a Photo.
        val photo = items[position] as Photo
        (holder as NewProfilePhotosAdapter.PhotoViewHolder).bind(PhotoModel(photo.objectId, photo.originalUrl, photo.thumbnailUrl), position)
        // Set on every bind, so a recycled holder reports the photo now at its position.
        holder.itemView.profilePhotoImageView.setOnClickListener { onItemClickListener?.onClick(photo) }
    }
}
