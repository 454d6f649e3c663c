/*
 * Adds no behaviour of its own: the constructor and the listener interface only pass through to
 * LinearLazyLoader.
 */
package com.fenranex.indiandating.libs;

import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLazyLoader for grids.
 */
public class GridLazyLoader extends LinearLazyLoader {

    public interface OnLoadMoreListener extends LinearLazyLoader.OnLoadMoreListener {
    }

    public GridLazyLoader(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
