package com.fenranex.indiandating.libs;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list (linear or grid) is scrolled near its end. Pages count from
 * 0, the first page, which the screen loads itself. After a request it waits for setLoaded(); a
 * page that adds nothing leaves it waiting, which ends the list.
 */
public class LinearLazyLoader extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 5;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int nextPage;

    public LinearLazyLoader(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(this);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (loading || onLoadMoreListener == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = layoutManager.getItemCount();
        if (count > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + THRESHOLD >= count) {
            loading = true;
            nextPage++;
            onLoadMoreListener.onLoadMore();
        }
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The page asked for by the last onLoadMore.
     */
    public int getNextPage() {
        return nextPage;
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * The list holds the first page again.
     */
    public void restart() {
        loading = false;
        nextPage = 0;
    }
}
