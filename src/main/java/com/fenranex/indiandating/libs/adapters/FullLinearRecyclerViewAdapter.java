package com.fenranex.indiandating.libs.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.libs.LinearLazyLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that keeps its items and pages them in with a lazy loader: updateDataSet puts the
 * first page, addItems appends the next ones.
 */
public abstract class FullLinearRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<Object> mItems = new ArrayList<>();
    private final BaseActivity activity;
    private final LinearLazyLoader lazyLoader;

    public FullLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.lazyLoader = new LinearLazyLoader(recyclerView);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public LinearLazyLoader getLazyLoader() {
        return lazyLoader;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void updateDataSet(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
        lazyLoader.restart();
    }

    /**
     * An empty page changes nothing and leaves the loader waiting: the list has ended.
     */
    public void addItems(List<?> items) {
        if (!items.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
            lazyLoader.setLoaded();
        }
    }

    public void addItemAndRefresh(int position, Object item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
        lazyLoader.restart();
    }
}
