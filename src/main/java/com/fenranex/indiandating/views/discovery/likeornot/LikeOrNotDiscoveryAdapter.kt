/*
 * Backs a list widget with discovery users wrapped as items, and builds each row through a view
 * holder. Callers push pages of users through updateDataSet, which replaces the list on page zero
 * and appends otherwise, while addAt, removeAt and clear edit the same items list directly. Every
 * change that goes through these methods ends in notifyDataSetChanged so the widget redraws.
 * getView looks up the item at a position and hands its user to UserViewHolder, which fills the
 * name, the optional distance and the photo into a recycled or freshly inflated row. The companion
 * helper turns any item into a display name, with a localized fallback.
 */
package com.fenranex.indiandating.views.discovery.likeornot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.DiscoveryUser

import java.util.Locale

class LikeOrNotDiscoveryAdapter(val context: BaseActivity) : BaseAdapter() {
    /**
     * Wraps a DiscoveryUser so the list can hold entries of more than one Type; the init block
     * sets the type to DISCOVERY_USER for every item built here.
     */
    class LikeOrNotDiscoveryItem(discoveryUser: DiscoveryUser) {
        enum class Type {
            DISCOVERY_USER, NATIVE_AD
        }

        var type: Type = Type.DISCOVERY_USER

        var discoveryUser: DiscoveryUser? = discoveryUser

        init {
            type = Type.DISCOVERY_USER
        }
    }

    var items = arrayListOf<LikeOrNotDiscoveryItem>()

    private var layoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Page 0 means a fresh load: with 20 items shown, a page-0 call with 10 users leaves 10, while
     * a page-1 call with the same 10 users leaves 30.
     */
    fun updateDataSet(newItems: List<DiscoveryUser>, page: Int) {
        val showItems: MutableList<LikeOrNotDiscoveryItem> = emptyList<LikeOrNotDiscoveryItem>().toMutableList()
        for (item in newItems) {
            showItems.add(LikeOrNotDiscoveryItem(item))
        }

        if (page != 0) {
            items.addAll(showItems)
        } else {
            items.clear()
            items.addAll(showItems)
        }
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Only positions strictly inside the current list are accepted, so this cannot append at the
     * end; objects that are not LikeOrNotDiscoveryItem are not inserted.
     */
    fun addAt(position: Int, item: Any) {
        if (position >= 0 && position < items.size) {
            if (item is LikeOrNotDiscoveryItem)
                items.add(position, item)
            notifyDataSetChanged()
        }
    }

    fun removeAt(position: Int) {
        if (position >= items.size) return
        items.removeAt(position)
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): LikeOrNotDiscoveryItem? {
        if (position >= 0 && items.size > position) {
            return items[position]
        } else {
            return null
        }
    }

    override fun getItem(position: Int): LikeOrNotDiscoveryItem {
        return items[position]
    }

    /**
     * Ids are just positions, so they shift whenever items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val holder = UserViewHolder(context, layoutInflater, convertView, parent)
        // Relies on the wrapped user being non-null, which holds for items made through the item
        // constructor.
        return holder.bind(item.discoveryUser!!)
    }

    companion object {
        fun anyItemToDisplayName(item: Any?): String {
            if (item is LikeOrNotDiscoveryItem)
                if (item.discoveryUser != null)
                    return item.discoveryUser!!.displayName
            // Fallback when the item is not a user item or has no user: the localized this_user
            // text, lower-cased with the default locale.
            return Application.instance.getString(R.string.this_user).lowercase(Locale.getDefault())
        }
    }

    class UserViewHolder(val context: BaseActivity, val inflater: LayoutInflater, convertView: View?, val parent: ViewGroup) {
        /**
         * Reuses the row passed in by the list when there is one; otherwise it inflates a new row
         * without attaching it to the parent.
         */
        var view:View = convertView ?: inflater.inflate(R.layout.view_like_or_not_discovery, parent, false)
        val profilePhotoImageView: ImageView = view.findViewById(R.id.profilePhotoImageView)
        val displayNameTextView: TextView =  view.findViewById(R.id.displayNameTextView)
        private val distanceTextView: TextView =  view.findViewById(R.id.distanceTextView)
        private val progressBar: ProgressBar = view.findViewById(R.id.progressBar)

        fun bind(item: DiscoveryUser): View {
            try {
                displayNameTextView.text = item.displayNameWithAge()
                // Hidden first so a recycled row never keeps a previous user's distance.
                distanceTextView.visibility = View.GONE
                if(item.distance != null) {
                    // The "{number}" placeholder in the resource is replaced with the distance; if
                    // the string were "{number} km", a distance of 12 would show "12 km".
                    distanceTextView.text = context.getString(R.string.number_km).replace("{number}", "${item.distance}", false)
                    distanceTextView.visibility = View.VISIBLE
                }

                // The spinner stays visible until Image.load reports through the callback that the
                // photo is ready.
                progressBar.visibility = View.VISIBLE
                Image.load(context, item.profilePhotoOriginalUrl, profilePhotoImageView, object: Image.OnResourceReadyCallback {
                    override fun onReady() {
                        progressBar.visibility = View.GONE
                    }
                })
            } catch (e: Exception) {
            }

            return view
        }
    }
}
