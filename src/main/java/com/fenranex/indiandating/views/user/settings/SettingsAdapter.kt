/*
 * Turns SettingsItem objects into two kinds of rows: a category header whose root view is a
 * TextView, and one shared option layout whose check box and switch are shown or hidden by item
 * type. The four listener fields are set by the screen and read only when an event happens, so
 * they can be set before or after items are added. Switch rows write their new state back into the
 * item and expose their switch through item.switchCompat.
 */
package com.fenranex.indiandating.views.user.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionSeekBarViewHolder
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder

/**
 * A list of [SettingsItem]s: category headers and option rows. A sub-menu row reports its tap, a
 * check row reports its tap with its current state (the screen decides what changes), and a
 * switch row reports each change of its switch.
 */
class SettingsAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    interface OnItemClickListener {
        fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder)
    }

    interface OnItemCheckClickListener {
        fun onItemClick(itemId: Int, selected: Boolean)
    }

    interface OnOptionSwitchChangeListener {
        fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder)
    }

    interface OnOptionSeekBarChangeListener {
        fun onStartChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
        fun onChange(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
        fun onStopChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
    }

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemCheckClickListener: OnItemCheckClickListener? = null
    private var onOptionSwitchChangeListener: OnOptionSwitchChangeListener? = null
    private var onOptionSeekBarChangeListener: OnOptionSeekBarChangeListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemCheckClickListener(listener: OnItemCheckClickListener?) {
        onItemCheckClickListener = listener
    }

    fun setOnOptionSwitchChangeListener(listener: OnOptionSwitchChangeListener?) {
        onOptionSwitchChangeListener = listener
    }

    fun setOnOptionSeekBarChangeListener(listener: OnOptionSeekBarChangeListener?) {
        onOptionSeekBarChangeListener = listener
    }

    /**
     * Appends at the end: itemCount is the next free position.
     */
    fun addItem(item: SettingsItem) {
        addItemAndRefresh(itemCount, item)
    }

    /**
     * The enum ordinal is the view type, so each item type gets its own pool of recycled holders,
     * even though three types share one layout.
     */
    override fun getItemViewType(position: Int): Int = (items[position] as SettingsItem).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == SettingsItem.Type.CATEGORY.ordinal) {
            // A bare holder is enough, since onBindViewHolder only sets the text of its root view.
            return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_settings_category, parent, false)) {}
        }
        return SettingsOptionViewHolder(inflater.inflate(R.layout.item_settings_option, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as SettingsItem
        // Any holder that is not an option holder is a category header, and its layout root is
        // cast to TextView.
        if (holder !is SettingsOptionViewHolder) {
            (holder.itemView as TextView).text = item.title
            return
        }
        holder.mTitleTextView.text = item.title
        holder.mSubtitleTextView.text = item.subtitle
        // Only a null subtitle hides the line.
        holder.mSubtitleTextView.visibility = if (item.subtitle == null) View.GONE else View.VISIBLE
        holder.mCheckBox.visibility = if (item.type == SettingsItem.Type.OPTION_CHECK) View.VISIBLE else View.GONE
        holder.mCheckBox.isChecked = item.checked
        // Clearing the old listener first matters for recycled holders. Otherwise setting
        // isChecked below would fire the listener of the item this holder showed before and
        // overwrite that item's state.
        holder.mSwitchCompat.setOnCheckedChangeListener(null)
        holder.mSwitchCompat.visibility = if (item.type == SettingsItem.Type.OPTION_SWITCH) View.VISIBLE else View.GONE
        holder.mSwitchCompat.isChecked = item.checked
        if (item.type == SettingsItem.Type.OPTION_SWITCH) {
            // Gives the screen the switch currently bound to this item.
            item.switchCompat = holder.mSwitchCompat
            // A switch change, whether from a drag or from toggle below, first stores the new
            // state in the item so a later rebinding shows it, then tells the screen.
            holder.mSwitchCompat.setOnCheckedChangeListener { _, value ->
                item.checked = value
                onOptionSwitchChangeListener?.onChange(item.id, value, holder)
            }
        }
        holder.mContainerRelativeLayout.setOnClickListener {
            // Category rows never get here, since their bind returns early; sub-menu rows take the
            // else branch.
            when (item.type) {
                // The item's state is passed unchanged. The check box changes only when the screen
                // updates item.checked and the row is bound again.
                SettingsItem.Type.OPTION_CHECK -> onItemCheckClickListener?.onItemClick(item.id, item.checked)
                // A tap anywhere on a switch row flips the switch, which runs the change listener
                // set above.
                SettingsItem.Type.OPTION_SWITCH -> holder.mSwitchCompat.toggle()
                else -> onItemClickListener?.onItemClick(item.id, holder)
            }
        }
    }
}
