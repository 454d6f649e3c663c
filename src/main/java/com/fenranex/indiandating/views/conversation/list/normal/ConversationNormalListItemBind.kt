/*
 * Fills a reused conversation row from a RoomConversation: photo, title, subtitle, last-message
 * time, click handlers and unread badge. Each optional element is hidden first and shown only when
 * its data exists, so a recycled row never keeps the previous conversation's values.
 */
package com.fenranex.indiandating.views.conversation.list.normal

import android.view.View
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemViewHolder

object ConversationNormalListItemBind {
    @Throws(Exception::class)
    fun onBind(activity: BaseActivity, conversation: RoomConversation, viewHolder: ConversationListItemViewHolder, onConversationClickListener: (() -> Unit)?, enableLongClickListener: Boolean) {
        viewHolder.mProfilePhotoImageView.visibility = View.INVISIBLE

        if (conversation.photoThumbnailUrl != null) {
            Image.loadCircle(activity, conversation.photoThumbnailUrl, viewHolder.mProfilePhotoImageView)
            viewHolder.mProfilePhotoImageView.visibility = View.VISIBLE
        }

        viewHolder.mTitleTextView.text = conversation.title ?: ""

        viewHolder.mSubtitleTextView.text = conversation.subtitle

        viewHolder.mLastMessageAtTextView.visibility = View.INVISIBLE

        if (conversation.lastMessageReceivedAt != null) {
            val app = Application.getInstance()
            // Formats the time through the application's shared prettyTime instance, which must be
            // set, or the !! throws.
            viewHolder.mLastMessageAtTextView.text = app.prettyTime!!.format(conversation.lastMessageReceivedAt)
            viewHolder.mLastMessageAtTextView.visibility = View.VISIBLE
        }

        // New listeners are set on every bind so they capture this conversation, not the one the
        // row showed before.
        viewHolder.mContainerLinearLayout.setOnClickListener(ConversationClickListener(activity, conversation, onConversationClickListener))
        viewHolder.mContainerLinearLayout.setOnLongClickListener(ConversationLongClickListener(enableLongClickListener, activity, conversation))

        val count = conversation.unreadMessagesCount
        viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
        if (count > 0) {
            viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
            // The badge is capped: a count of 7 shows "7", 10 shows "10", and 11 or more shows
            // "10+".
            viewHolder.mUnreadMessagesCountTextView.text = if (count <= 10) count.toString() else "10+"
        }

    }
}
