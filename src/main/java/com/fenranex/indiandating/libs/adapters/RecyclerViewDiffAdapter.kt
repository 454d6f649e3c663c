/*
 * Adds a scroll listener when attached and calls the load-more callback when the last visible row
 * is within five rows of the end. requestedAtCount keeps the item count at the last request, so
 * another request waits until a submitted list changes the count.
 */
package com.fenranex.indiandating.libs.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A ListAdapter (lists diffed off the main thread) that asks for more items when scrolled near
 * its end, once per list size.
 */
abstract class RecyclerViewDiffAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    private var onLoadMoreListener: (() -> Unit)? = null
    /**
     * -1 matches no real count. Example: at 20 items a request sets it to 20, and scrolling does
     * nothing more until a list of, say, 40 items arrives.
     */
    private var requestedAtCount = -1

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any other layout manager is ignored. GridLayoutManager counts as linear here.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val count = itemCount
                if (count > 0 && count != requestedAtCount && layoutManager.findLastVisibleItemPosition() + 5 >= count) {
                    requestedAtCount = count
                    onLoadMoreListener?.invoke()
                }
            }
        })
    }
}
