/*
 * The constructor installs a GridLayoutManager and a GridLazyLoader on the given RecyclerView, so
 * building the adapter replaces that view's layout manager. The constructor does not attach the
 * adapter itself to the view.
 */
package com.fenranex.indiandating.libs;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.BaseActivity;

/**
 * A grid (2 columns unless told otherwise) whose items may span several columns (getSpanSize),
 * with a lazy loader; subclasses keep the items.
 */
public abstract class GridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    private final GridLazyLoader lazyLoader;

    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this(activity, recyclerView, 2);
    }

    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, int layoutColumns) {
        this.activity = activity;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, layoutColumns);
        // Span sizes are looked up through the adapter, so a subclass override of getSpanSize
        // takes effect for each position.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return GridRecyclerViewAdapter.this.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        lazyLoader = new GridLazyLoader(recyclerView);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public GridLazyLoader getLazyLoader() {
        return lazyLoader;
    }

    /**
     * With 2 columns, returning 2 gives a full-width row. GridLayoutManager rejects a span larger
     * than the column count with an exception.
     */
    public int getSpanSize(int position) {
        return 1;
    }
}
