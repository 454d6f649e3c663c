/*
 * Fills a message bubble from a stored message: its body text, its thumbnail with a tap action,
 * and a relative sent time.
 */
package com.fenranex.indiandating.views.conversation.conversation.bind

import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.inlines.gone
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.Message
import com.fenranex.indiandating.models.room.RoomMessage
import com.fenranex.indiandating.views.conversation.conversation.ConversationAdapter
import com.fenranex.indiandating.views.conversation.conversation.viewholder.ConversationMessageViewHolder

object ConversationMessageBind {

    /**
     * A text shows its body, a photo its picture, a video its thumbnail under the word "Video";
     * tapping the picture opens the photo or plays the video.
     */
    fun onBind(
        activity: BaseActivity,
        message: RoomMessage,
        holder: ConversationMessageViewHolder,
        listener: ConversationAdapter.OnItemClickListener?
    ) {
        // A photo message gets empty text, so its body view is hidden. Any other type shows its
        // subtitle, and an empty subtitle also hides the view.
        val text = if (message.type == Message.TYPE_PHOTO) "" else message.subtitle()
        holder.bodyTextView.text = text
        holder.bodyTextView.gone(text.isEmpty())
        // The image view is hidden only when there is no thumbnail URL, and a video carries one
        // too.
        holder.photoImageView.gone(message.photoThumbnailUrl == null)
        Image.load(activity, message.photoThumbnailUrl, holder.photoImageView)
        holder.photoImageView.setOnClickListener {
            // A video id wins over a photo id. With neither id, or with no listener, the tap does
            // nothing.
            message.videoId?.let { listener?.onVideoClick(it) } ?: message.photoId?.let { listener?.onPhotoClick(it) }
        }
        // A message without createdAt sets null text, which clears any time left from a recycled
        // holder.
        holder.createdAtTextView.text = message.createdAt?.let { Application.getInstance().prettyTime.format(it) }
    }
}
