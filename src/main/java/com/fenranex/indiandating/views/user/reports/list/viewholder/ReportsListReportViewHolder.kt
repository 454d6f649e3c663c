/*
 * Keeps direct references to the six views of a reports list row, looked up once per holder, so
 * binding a recycled row needs no new lookups.
 */
package com.fenranex.indiandating.views.user.reports.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R

/**
 * A row of the reports list: who sent it, its reason, its description and when.
 */
class ReportsListReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Typed as a plain View, so the layout may use any view type for the container.
     */
    val containerRelativeLayout: View = view.findViewById(R.id.containerRelativeLayout)
    val previewImageView: ImageView = view.findViewById(R.id.previewImageView)
    val titleTextView: TextView = view.findViewById(R.id.titleTextView)
    val typeTextView: TextView = view.findViewById(R.id.typeTextView)
    val descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
    val createdAtTextView: TextView = view.findViewById(R.id.createdAtTextView)
}
