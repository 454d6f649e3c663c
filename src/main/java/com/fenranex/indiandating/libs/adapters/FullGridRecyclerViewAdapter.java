package com.fenranex.indiandating.libs.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.libs.GridLazyLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * FullLinearRecyclerViewAdapter for grids; the screen sets the grid layout manager.
 */
public abstract class FullGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<Object> mItems = new ArrayList<>();
    private final BaseActivity activity;
    private final GridLazyLoader fullGridLazyLoader;

    public FullGridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.fullGridLazyLoader = new GridLazyLoader(recyclerView);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public GridLazyLoader getFullGridLazyLoader() {
        return fullGridLazyLoader;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void updateDataSet(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
        fullGridLazyLoader.restart();
    }

    public void addItems(List<?> items) {
        if (!items.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
            fullGridLazyLoader.setLoaded();
        }
    }
}
