/*
 * Shows a profile's photos in a full-grid RecyclerView, where each NewProfilePhotoItem in the
 * inherited items list is bound to a PhotoViewHolder. The holder loads the image, sets a divider
 * by position and forwards taps to the click callback.
 */
package com.fenranex.indiandating.views.user.newprofile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.models.PhotoModel
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.adapters.FullGridRecyclerViewAdapter

import kotlinx.android.synthetic.main.item_new_profile_photo.view.*

class NewProfilePhotosAdapter(activity: BaseActivity?, recyclerView: RecyclerView?) : FullGridRecyclerViewAdapter(activity, recyclerView) {

    // Each holder copies this value when it is created, so it must be set before views are built;
    // later assignments do not reach existing holders.
    var onPhotoClickListener: ((PhotoModel) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_profile_photo, parent, false)
        return PhotoViewHolder(view, onPhotoClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both casts assume every item is a NewProfilePhotoItem shown in a PhotoViewHolder; any
        // other type throws here, outside the try.
        val viewHolder = holder as PhotoViewHolder
        val item = items[position] as NewProfilePhotoItem
        // Failures while binding are logged, so one bad photo does not crash the list.
        try {
            viewHolder.bind(item.photo, position)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    class PhotoViewHolder(itemView: View, private val listener: ((PhotoModel) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        fun bind(photo: PhotoModel, position: Int) {
            // Load photo and update its view
            Image.load(itemView.context, photo.originalUrl, itemView.profilePhotoImageView, object : Image.OnResourceReadyCallback {
                // Reveals the image and hides the progress bar only once the resource is ready.
                override fun onReady() {
                    itemView.profilePhotoImageView.visibility = View.VISIBLE
                    itemView.progress_bar.visibility = View.INVISIBLE
                }
            })

            // Show the right divider line only for even positions
            itemView.rightDividerLine.visibility = if ((position % 2) == 0) View.VISIBLE else View.GONE


            // A tap does nothing if no listener was set when this holder was created.
            itemView.profilePhotoImageView.setOnClickListener {
                listener?.invoke(photo)
            }
        }
    }
}
