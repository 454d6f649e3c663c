/*
 * Fills one discovery user cell with the profile photo, display name, click handling, online dot
 * and distance. Views are hidden or reset before each value is applied, so a recycled cell does
 * not keep state from the user it showed before. The photo's layout becomes visible only when the
 * image loader's ready callback fires.
 */
package com.fenranex.indiandating.views.discovery.bind;

import android.view.View;

import androidx.annotation.Nullable;

import com.fenranex.indiandating.R;
import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.libs.Image;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.views.discovery.DiscoveryAdapter;
import com.fenranex.indiandating.views.discovery.DiscoveryItem;
import com.fenranex.indiandating.views.discovery.viewholder.DiscoveryUserViewHolder;

public class DiscoveryUserBind {
    public static void onBind(final BaseActivity activity, final DiscoveryUserViewHolder holder, int position, DiscoveryItem item, @Nullable DiscoveryAdapter.OnItemClickListener onItemClickListener) throws Exception {
        final DiscoveryUser discoveryUser = item.getDiscoveryUser();

        // Hidden first so the cell shows nothing of the photo until the new image has loaded.
        holder.mUserProfilePhoto.setVisibility(View.INVISIBLE);
        holder.mUserProfilePhotoRelativeLayout.setVisibility(View.INVISIBLE);
        // The activity decides which URL is used: small screens get the thumbnail, others get the
        // original.
        Image.load(activity, activity.isSmallScreen() ?
                        item.getDiscoveryUser().getProfilePhotoThumbnailUrl() : item.getDiscoveryUser().getProfilePhotoOriginalUrl(),
                holder.mUserProfilePhoto, new Image.OnResourceReadyCallback() {
                    @Override
                    public void onReady() {
                        holder.mUserProfilePhotoRelativeLayout.setVisibility(View.VISIBLE);
                    }
                });
        // The image view is made visible right away. Only its layout waits for the onReady
        // callback.
        holder.mUserProfilePhoto.setVisibility(View.VISIBLE);

        // Bind display name text view.
        holder.mUserDisplayName.setText(discoveryUser.getDisplayName());
        // A new listener is set on every bind, so a reused container reports the user of its
        // current item. A null listener makes clicks do nothing.
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(item.getDiscoveryUser());
                }
            }
        });

        // Bind online status
        holder.mOnlineStatusView.setVisibility(View.GONE);
        // The dot was set to GONE just above, so it shows only for online users, even in a reused
        // cell.
        if (discoveryUser.isStatusOnline()) {
            holder.mOnlineStatusView.setVisibility(View.VISIBLE);
        }

        applyPlaceholder(holder, position);
        holder.mLocationContainer.setVisibility(View.GONE);

        if (item.getDiscoveryUser() != null && item.getDiscoveryUser().getDistance() != null) {
            // Fills the string resource's {number} placeholder with the distance's string form.
            // For example, a distance of 12 replaces {number} with "12".
            holder.mDistanceTextView.setText(activity.getString(R.string.number_km).replace("{number}", "" + item.getDiscoveryUser().getDistance()));
            holder.mLocationContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void applyPlaceholder(DiscoveryUserViewHolder holder, int position) {
    }
}
