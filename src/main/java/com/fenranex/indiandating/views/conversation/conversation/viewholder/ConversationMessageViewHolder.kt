package com.fenranex.indiandating.views.conversation.conversation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R

/**
 * A message bubble: its text, its photo (a video's thumbnail) and when it was sent.
 */
class ConversationMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val bodyTextView: TextView = view.findViewById(R.id.bodyTextView)
    val photoImageView: ImageView = view.findViewById(R.id.photoImageView)
    val createdAtTextView: TextView = view.findViewById(R.id.createdAtTextView)
}
