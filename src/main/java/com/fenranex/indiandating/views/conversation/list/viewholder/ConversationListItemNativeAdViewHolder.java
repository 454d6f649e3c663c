package com.fenranex.indiandating.views.conversation.list.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;

/**
 * A list row that holds a native ad: its container is looked up once, when the holder is created.
 */
public class ConversationListItemNativeAdViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout nativeAdContainer;

    public ConversationListItemNativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        nativeAdContainer = itemView.findViewById(R.id.nativeAdContainer);
    }

    public LinearLayout getNativeAdContainer() {
        return nativeAdContainer;
    }
}
