/*
 * Adapts ConversationsNormalListItem rows to a RecyclerViewDiffAdapter and reuses
 * ConversationsNormalListAdapter's companion to create and bind holders, so both adapters draw the
 * same rows the same way. A Koin factory builds a new adapter for each injection from the activity
 * and the long-press flag passed as parameters.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListAdapter
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListItem
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import org.koin.dsl.module

/**
 * The rows of ConversationsNormalListAdapter, taking whole lists (diffed off the main thread).
 */
class NewConversationsListAdapter(private val activity: BaseActivity, private val enableLongClick: Boolean) :
    RecyclerViewDiffAdapter<ConversationsNormalListItem>(ConversationsNormalListItem.DIFF) {

    private var onAppOfTheDayClickListener: (() -> Unit)? = null
    private var onRateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null

    fun setOnAppOfTheDayClickListener(listener: () -> Unit) {
        onAppOfTheDayClickListener = listener
    }

    fun setOnRateUsClickListener(listener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener) {
        onRateUsClickListener = listener
    }

    override fun getItemViewType(position: Int) = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConversationsNormalListAdapter.newViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null is always passed as the conversation click callback, since this adapter has no
        // setter for one. The header listeners are captured at bind time, so a setter called later
        // reaches only rows bound afterwards.
        ConversationsNormalListAdapter.bind(activity, holder, getItem(position), enableLongClick, null,
            onAppOfTheDayClickListener, onRateUsClickListener)
    }
}

/**
 * Koin definitions, started by the Application: the adapter for (activity, enableLongClick).
 */
val newConversationsListModule = module {
    // factory returns a fresh adapter on every request. The two parameters must be supplied in
    // this order.
    factory { (activity: BaseActivity, enableLongClick: Boolean) -> NewConversationsListAdapter(activity, enableLongClick) }
}
