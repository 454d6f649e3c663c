/*
 * Holds the four views of a content_profile_visited_list_item row. They are found once, when the
 * holder is made, so each rebinding by ProfileVisitedListAdapter reuses them. The fields are
 * public because the adapter sets their content directly.
 */
package com.fenranex.indiandating.views.user.profilevisited.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;

/**
 * A user row (content_profile_visited_list_item): photo, name and a time.
 */
public class ProfileVisitedItemViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;

    /**
     * An id missing from the inflated layout leaves its field null.
     */
    public ProfileVisitedItemViewHolder(@NonNull View itemView) {
        super(itemView);
        mContainerRelativeLayout = itemView.findViewById(R.id.container_relative_layout);
        mProfilePhotoImageView = itemView.findViewById(R.id.profile_photo_image_view);
        mTitleTextView = itemView.findViewById(R.id.title_text_view);
        mSubtitleTextView = itemView.findViewById(R.id.subtitle_text_view);
    }
}
