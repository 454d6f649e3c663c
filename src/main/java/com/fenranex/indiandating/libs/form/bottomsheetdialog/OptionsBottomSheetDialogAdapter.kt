/*
 * Shows a fixed list of options, one inflated row each, with the icon tinted by the item's colour
 * resource and its title beside it. Tapping a row hands that item to the listener.
 */
package com.fenranex.indiandating.libs.form.bottomsheetdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import kotlinx.android.synthetic.main.item_options_bottom_sheet_dialog.view.*

class OptionsBottomSheetDialogAdapter(
    private val items: List<OptionBottomSheetDialogItem>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<OptionsBottomSheetDialogAdapter.OptionViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: OptionBottomSheetDialogItem)
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_options_bottom_sheet_dialog, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items[position]
        // optionIconImageView and optionTitleTextView are looked up through Kotlin synthetic
        // properties on itemView.
        holder.itemView.optionIconImageView.setImageResource(item.iconRes)
        holder.itemView.optionIconImageView.setColorFilter(ContextCompat.getColor(holder.itemView.context, item.colorRes))
        holder.itemView.optionTitleTextView.text = item.title
        // Set anew on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClickListener.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
