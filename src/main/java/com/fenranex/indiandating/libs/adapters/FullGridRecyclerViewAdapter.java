/*
 * Passes the recycler view up to FullLinearRecyclerViewAdapter and adds a grid-named getter for
 * the same lazy loader. The loader works on grids because GridLayoutManager extends
 * LinearLayoutManager, which the loader requires.
 */
package com.fenranex.indiandating.libs.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.base.BaseActivity;
import com.fenranex.indiandating.libs.LinearLazyLoader;

/**
 * FullLinearRecyclerViewAdapter for grids; the screen sets the grid layout manager.
 */
public abstract class FullGridRecyclerViewAdapter extends FullLinearRecyclerViewAdapter {

    public FullGridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public LinearLazyLoader getFullGridLazyLoader() {
        return getLazyLoader();
    }
}
