/*
 * Holds references to the child views of one discovery user cell. They are found by id once in the
 * constructor, so the bind code sets text, images, visibility and click listeners through public
 * fields instead of searching the view tree on every bind.
 */
package com.fenranex.indiandating.views.discovery.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;

/**
 * ViewHolder for discovery users.
 */
public class DiscoveryUserViewHolder extends RecyclerView.ViewHolder {

    /**
     * User name text view.
     */
    public TextView mUserDisplayName;

    /**
     * User profile image view.
     */
    public ImageView mUserProfilePhoto;

    /**
     * Layout that contains the profile photo
     */
    public RelativeLayout mUserProfilePhotoRelativeLayout;

    /**
     * The online status of the user.
     */
    public View mOnlineStatusView;

    /**
     * Progress bar.
     */
    public ProgressBar mProgressBar;

    /**
     * Container relative layout.
     */
    public RelativeLayout mContainerRelativeLayout;
    public View mRightDividerLine;
    /**
     * The bind code writes the formatted distance here. It makes mLocationContainer visible only
     * when the user has a non-null distance.
     */
    public TextView mDistanceTextView;
    public LinearLayout mLocationContainer;

    /**
     * findViewById returns null for any id the inflated layout lacks, and these fields would then
     * stay null.
     */
    public DiscoveryUserViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mContainerRelativeLayout = itemView.findViewById(R.id.container_relative_layout);
        this.mUserProfilePhoto = itemView.findViewById(R.id.profile_photo_image_view);
        this.mUserProfilePhotoRelativeLayout = itemView.findViewById(R.id.profile_photo_relative_layout);
        this.mUserDisplayName = itemView.findViewById(R.id.display_name_text_view);
        this.mOnlineStatusView = itemView.findViewById(R.id.online_status_view);
        // This id is taken from com.facebook.R, not the app's own R, so it matches only if the
        // layout uses that library id.
        this.mProgressBar = itemView.findViewById(com.facebook.R.id.progress_bar);
        this.mRightDividerLine = itemView.findViewById(R.id.rightDividerLine);
        this.mLocationContainer = itemView.findViewById(R.id.locationContainer);
        this.mDistanceTextView = itemView.findViewById(R.id.distanceTextView);
    }
}
