package com.fenranex.indiandating.views.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.R;
import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.base.ads.nativead.NativeAd;
import com.fenranex.indiandating.libs.GridRecyclerViewAdapter;
import com.fenranex.indiandating.libs.Logger;
import com.fenranex.indiandating.models.DiscoveryUser;
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder;
import com.fenranex.indiandating.views.discovery.bind.DiscoveryUserBind;
import com.fenranex.indiandating.views.discovery.viewholder.DiscoveryUserViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter that holds discovery users and native ads.
 */
public class DiscoveryAdapter extends GridRecyclerViewAdapter {

    /**
     * List of items.
     */
    private List<DiscoveryItem> items;

    public interface OnItemClickListener {

        /**
         * Handles a click on a user.
         *
         * @param discoveryUser The user clicked.
         */
        void onClick(DiscoveryUser discoveryUser);
    }

    /**
     * Click listener for items
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Create a {@link DiscoveryAdapter} using an activity and recycler view.
     *
     * @param activity    The activity.
     * @param recyclerView The recycler view.
     */
    public DiscoveryAdapter(final BaseActivity activity, final RecyclerView recyclerView) {
        super(activity, recyclerView);
        items = new ArrayList<>();
    }

    /**
     * Create a {@link DiscoveryAdapter} using an activity and recycler view.
     *
     * @param activity    The activity.
     * @param recyclerView The recycler view.
     */
    public DiscoveryAdapter(final BaseActivity activity, final RecyclerView recyclerView, final int layoutColumns) {
        super(activity, recyclerView, layoutColumns);
        items = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * These view type values must match the checks in onCreateViewHolder, or ads get inflated as
     * user rows.
     */
    @Override
    public int getItemViewType(final int position) {
        if(items.get(position).getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2002;
        } else {
            return 2001;
        }
    }

    /**
     * Replaces the dataset with the given items.
     *
     * @param discoveryItems {@link List} List of discoveryItems.
     */
    public void updateDataSet(List<DiscoveryItem> discoveryItems) {
        this.items.clear();
        this.items.addAll(discoveryItems);
        notifyDataSetChanged();
        // A full replacement restarts the lazy loader, while addItems only marks it as loaded.
        getLazyLoader().restart();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
        getLazyLoader().restart();
    }

    /**
     * Adds the given items at the end of the current dataset.
     *
     * @param discoveryItems {@link List} List of items to add.
     */
    public void addItems(List<DiscoveryItem> discoveryItems) {
        // An empty page changes nothing and leaves the lazy loader untouched.
        if (discoveryItems.size() > 0) {
            this.items.addAll(discoveryItems);
            notifyItemRangeInserted(this.items.size() - discoveryItems.size(), discoveryItems.size());
            getLazyLoader().setLoaded();
        }
    }

    /**
     * Transforms a list of discovery users into discovery items. When page is not 0,
     * users already in the adapter are skipped.
     *
     * @param discoveryUsers the list of users.
     * @return {@link ArrayList}
     */
    public ArrayList<DiscoveryItem> getDiscoveryItems(final int page, final List<DiscoveryUser> discoveryUsers) {

        final ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        // Null input yields an empty list rather than an exception.
        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (final DiscoveryUser discoveryUser : discoveryUsers) {

            // With page non-zero, users already in the adapter are dropped. Each check scans the
            // whole list, so the cost grows with adapter size times page size.
            if(page != 0 && containsUser(discoveryUser.getUserId())) {
                continue;
            }
            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    public ArrayList<DiscoveryItem> getDiscoveryItemsFromDiscoveryUsers(final int page, final List<DiscoveryUser> discoveryUsers) {

        final ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (final DiscoveryUser discoveryUser : discoveryUsers) {
            if(page != 0 && containsUser(discoveryUser.getUserId())) {
                continue;
            }
            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    public void addNativeAds(List<DiscoveryItem> tempListItems, int noOfLoadedItems) {
        // Same monitor as countNativeAds, which is called while it is held; Java monitors are
        // reentrant, so this does not block.
        synchronized(this) {
            NativeAd.Size size = NativeAd.Size.SIZE_132;

            // Positions are absolute: i starts after the rows already in the adapter.
            int i = getItemCount(), l = getItemCount() + tempListItems.size(), adsShown = countNativeAds();
            int added = 0, index = 0;
            while(i < l) {
                // Ads are spaced further apart the more ads there already are.
                int adCount = adsShown + added;
                // The gap is 11 times the ad count. Example: no ads yet gives 0, so the first new
                // position gets an ad. With 2 ads, ads go where i is a multiple of 22; with 3, a
                // multiple of 33.
                int interval = 10 * adCount + adCount;
                if (interval == 0 || i % interval == 0) {
                    NativeAd nativeAd = new NativeAd(this.getActivity(), size);
                    // From the fourth ad on (adCount of 3 or more), loading goes through loadSafe
                    // instead of load.
                    if(adCount >= 3) {
                        nativeAd.loadSafe(null);
                    } else {
                        nativeAd.load(null);
                    }
                    // Inserting shifts the caller's list in place, so the caller must add
                    // tempListItems to the adapter only after this returns.
                    tempListItems.add(index, new DiscoveryItem(nativeAd));
                    added++;
                }
                index++;
                i++;
            }
        }
    }


      /**
     * @return number of ads currently in the list
     */
    private int countNativeAds() {
        synchronized(this) {
            int count = 0;
            for(int i=0; i < this.items.size(); i++) {
                if(this.items.get(i).getType() == DiscoveryItem.Type.NATIVE_AD) {
                    count++;
                }
            }
            return count;
        }
    }

    private boolean containsUser(String userId) {
        for (DiscoveryItem item : items) {
            // The type is checked first because ad items have no discovery user.
            if (item.getType() == DiscoveryItem.Type.USER &&
                    item.getDiscoveryUser().getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the span size of the item at the given position; native ads span two columns.
     *
     * @param position The target adapter position.
     * @return The span size.
     */
    public int getSpanSize(final int position) {
        // Ads take two grid columns, users take one.
        if(this.items.get(position).getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        if (viewType == 2002 /*NATIVE AD*/) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_discovery_users_list_item_native_ad, parent, false);
            viewHolder = new ConversationListItemNativeAdViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_item_user_new, parent, false);
            viewHolder = new DiscoveryUserViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final DiscoveryItem item = items.get(position);
        // Binding failures are logged and the row is left as is, so one bad item does not crash
        // the list. The inner catch logs the exception, the outer one only its message.
        try {
            if (item.getType() == DiscoveryItem.Type.NATIVE_AD) {
                try {
                    final ConversationListItemNativeAdViewHolder holder = (ConversationListItemNativeAdViewHolder) viewHolder;
                    item.getNativeAd().show(holder.getNativeAdContainer());
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                DiscoveryUserBind.onBind(getActivity(), (DiscoveryUserViewHolder) viewHolder,
                        position, item, onItemClickListener);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
