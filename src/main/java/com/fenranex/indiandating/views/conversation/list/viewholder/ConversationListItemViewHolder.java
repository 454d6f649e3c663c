/*
 * Holds direct references to the child views of one conversation list row. The views are looked up
 * by id once, when the holder is created, so binding code can write to the public fields without
 * searching the view tree again. This covers the photo, title, subtitle, last message time, unread
 * count badge and favorite marker.
 */
package com.fenranex.indiandating.views.conversation.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;

public class ConversationListItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mContainerLinearLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public TextView mLastMessageAtTextView;
    public RelativeLayout mUnreadMessagesCountRelativeLayout;
    public TextView mUnreadMessagesCountTextView;
    public RelativeLayout mFavoriteContainer;

    /**
     * Each findViewById call returns null when the inflated row has no view with that id. The
     * layout passed in must therefore contain all eight ids for every field to be usable.
     */
    public ConversationListItemViewHolder(@NonNull View itemView) {
        super(itemView);
        mContainerLinearLayout = itemView.findViewById(R.id.container_linear_layout);
        mProfilePhotoImageView = itemView.findViewById(R.id.profile_photo_image_view);
        mTitleTextView = itemView.findViewById(R.id.title_text_view);
        mSubtitleTextView = itemView.findViewById(R.id.subtitle_text_view);
        mLastMessageAtTextView = itemView.findViewById(R.id.last_message_at_text_view);
        mUnreadMessagesCountRelativeLayout = itemView.findViewById(R.id.unread_messages_count_relative_layout);
        mUnreadMessagesCountTextView = itemView.findViewById(R.id.unread_messages_count_text_view);
        mFavoriteContainer = itemView.findViewById(R.id.favorite_conversation_container);
    }
}
