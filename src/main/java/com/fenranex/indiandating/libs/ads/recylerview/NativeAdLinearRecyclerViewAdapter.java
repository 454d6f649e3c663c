/*
 * Mixes ad rows into the item list: every eleventh row (positions 10, 21, 32, ...) is an ad, and
 * positions are shifted back before subclasses see them. Ad holders are inflated here. Ads are
 * created lazily, one NativeAd per ad slot, kept in nativeAds and reused when a row is bound
 * again. disableAds turns the mapping into identity and rebinds every row.
 */
package com.fenranex.indiandating.libs.ads.recylerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;
import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.base.ads.nativead.NativeAd;
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter;
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list with a native ad after every AD_INTERVAL items, unless ads are disabled. Subclasses
 * see item positions only (into getItems()); the ad rows are this class's.
 */
public abstract class NativeAdLinearRecyclerViewAdapter extends FullLinearRecyclerViewAdapter {
    /**
     * Number of items between two ads. A row group is AD_INTERVAL + 1 long, with the ad last.
     */
    private static final int AD_INTERVAL = 10;
    /**
     * Negative, so it does not clash with non-negative view types from subclasses.
     */
    private static final int VIEW_TYPE_NATIVE_AD = -2002;

    private final RecyclerView recyclerView;
    private final NativeAd.Size adSize;
    private final List<NativeAd> nativeAds = new ArrayList<>();
    private boolean adsDisabled;

    public NativeAdLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, NativeAd.Size adSize) {
        super(activity, recyclerView);
        this.recyclerView = recyclerView;
        this.adSize = adSize;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void disableAds(boolean disabled) {
        adsDisabled = disabled;
        notifyDataSetChanged();
    }

    public abstract int getChildItemViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    private boolean isAd(int position) {
        // Example: position 10 gives 10 % 11 = 10, an ad, and so does position 21. Position 11 is
        // an item.
        return !adsDisabled && position % (AD_INTERVAL + 1) == AD_INTERVAL;
    }

    private int itemPosition(int position) {
        // Subtracts the ads before the position: position 12 minus 12 / 11 = 1 gives item 11. Ad
        // positions are not passed here.
        return adsDisabled ? position : position - position / (AD_INTERVAL + 1);
    }

    @Override
    public int getItemCount() {
        // One ad per full group of ten items: 25 items give 25 + 2 = 27 rows, and 9 items give no
        // ad.
        return mItems.size() + (adsDisabled ? 0 : mItems.size() / AD_INTERVAL);
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? VIEW_TYPE_NATIVE_AD : getChildItemViewType(itemPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            return new ConversationListItemNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_conversations_list_item_native_ad, parent, false));
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isAd(position)) {
            // Ad slot number: position 21 gives 1, the second ad.
            int index = position / (AD_INTERVAL + 1);
            // Fills every missing slot up to index, since binding can skip earlier slots. Each new
            // ad starts loading at once, with no callback.
            while (nativeAds.size() <= index) {
                NativeAd nativeAd = new NativeAd(getActivity(), adSize);
                nativeAd.load(null);
                nativeAds.add(nativeAd);
            }
            // A rebound row shows the same NativeAd again instead of loading a new one.
            nativeAds.get(index).show(((ConversationListItemNativeAdViewHolder) holder).getNativeAdContainer());
        } else {
            onBindChildViewHolder(holder, itemPosition(position));
        }
    }

    /**
     * Appended items move ad rows too, so the whole list is rebound.
     */
    @Override
    public void addItems(List<?> items) {
        if (!items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
            getLazyLoader().setLoaded();
        }
    }
}
