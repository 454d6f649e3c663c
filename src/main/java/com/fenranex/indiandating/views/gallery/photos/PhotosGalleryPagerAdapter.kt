/*
 * Feeds a view pager with one PhotoPageFragment per photo, built from the photo's original URL.
 * updateDataSet and addPhotos share one path that drops nulls and redraws every page through
 * notifyDataSetChanged before it calls the listener.
 */
package com.fenranex.indiandating.views.gallery.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.Photo

/**
 * Pages of photos, each shown whole. The listener hears the count after every change.
 */
@Suppress("DEPRECATION")
class PhotosGalleryPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    interface OnItemsReloadListener {
        fun done(count: Int)
    }

    private val photos = ArrayList<Photo>()
    private var onItemsReloadListener: OnItemsReloadListener? = null

    /**
     * Returns the adapter's own list, not a copy, so it changes with later updates.
     */
    fun getPhotos(): List<Photo> = photos

    fun setOnItemsReloadListener(listener: OnItemsReloadListener) {
        onItemsReloadListener = listener
    }

    fun updateDataSet(photos: List<Photo?>) {
        this.photos.clear()
        addPhotos(photos)
    }

    /**
     * Appends to the current photos: 3 photos plus [a, null] leaves 4, and the listener hears 4.
     */
    fun addPhotos(photos: List<Photo?>) {
        this.photos.addAll(photos.filterNotNull())
        notifyDataSetChanged()
        onItemsReloadListener?.done(this.photos.size)
    }

    override fun getCount(): Int = photos.size

    /**
     * position comes from the pager and stays below getCount.
     */
    override fun getItem(position: Int): Fragment = PhotoPageFragment.newInstance(photos[position].originalUrl)

    // Pages are made again after a reload, so a removed photo does not stay on screen.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}

/**
 * One photo, fitted to the page.
 */
class PhotoPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(inflater.context).apply { Image.load(context, arguments?.getString(URL_KEY), this) }

    companion object {
        private const val URL_KEY = "url"

        /**
         * The URL travels in the arguments Bundle, which the fragment manager keeps when it
         * recreates the page.
         */
        fun newInstance(url: String?) = PhotoPageFragment().apply { arguments = Bundle().apply { putString(URL_KEY, url) } }
    }
}
