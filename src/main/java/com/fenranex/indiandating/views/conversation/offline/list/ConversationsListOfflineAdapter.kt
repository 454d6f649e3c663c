/*
 * Adapts ConversationsListOfflineItem rows to a RecyclerViewDiffAdapter, using each row's integer
 * type constant directly as its view type. onCreateViewHolder picks a layout and holder per type,
 * gives online-users and search-bar rows a plain holder, and wires a horizontal users list into
 * the layout once, at creation. onBindViewHolder then fills each row from its item. Conversation
 * rows reuse the online list's binder, and the app-of-the-day row reuses
 * ConversationsNormalListAdapter.bindAppOfTheDay.
 */
package com.fenranex.indiandating.views.conversation.offline.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListAdapter
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.indiandating.views.conversation.offline.list.users.LatestOnlineUsersAdapter
import com.fenranex.indiandating.views.conversation.online.list.bind.ConversationsListOnlineItemBind
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

/**
 * The conversations list with its header rows. A tapped conversation goes to the click listener if
 * one is set, else its chat opens; a long press offers clear and delete.
 */
class ConversationsListOfflineAdapter(private val activity: BaseActivity) :
    RecyclerViewDiffAdapter<ConversationsListOfflineItem>(ConversationsListOfflineItem.Diff) {

    /**
     * This field is read only when a conversation row is tapped, so setting it later still affects
     * rows that are already bound.
     */
    private var onConversationClickListener: ((NormalConversation) -> Unit)? = null
    /**
     * Unlike the conversation and search-bar listeners, this one and the rate-us listener are
     * passed by value at bind time. Rows bound before a setter call keep the old listener.
     */
    private var onAppOfTheDayClickListener: (() -> Unit)? = null
    private var onSearchBarClickListener: (() -> Unit)? = null
    private var rateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null

    fun setOnConversationClickListener(listener: (NormalConversation) -> Unit) {
        onConversationClickListener = listener
    }

    fun setOnAppOfTheDayClickListener(listener: () -> Unit) {
        onAppOfTheDayClickListener = listener
    }

    fun setOnSearchBarClickListener(listener: () -> Unit) {
        onSearchBarClickListener = listener
    }

    fun setRateUsClickListener(listener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener) {
        rateUsClickListener = listener
    }

    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unmatched view type, in practice Type.Conversation (2000), gets the conversation row
        // layout.
        val layout = when (viewType) {
            ConversationsListOfflineItem.Type.AppOfTheDay -> R.layout.content_conversations_list_item_app
            ConversationsListOfflineItem.Type.RateUs -> R.layout.content_topics_list_item_rate_us
            ConversationsListOfflineItem.Type.OnlineUsers -> R.layout.content_conversations_list_online_users
            ConversationsListOfflineItem.Type.SearchBar -> R.layout.content_conversations_list_search_bar
            else -> R.layout.content_conversations_list_item
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (viewType) {
            ConversationsListOfflineItem.Type.RateUs -> TopicsListTopicRateUsViewHolder(view)
            ConversationsListOfflineItem.Type.OnlineUsers, ConversationsListOfflineItem.Type.SearchBar -> {
                // This runs for both online-users and search-bar rows, and a layout without
                // onlineUsersRecyclerView skips it. The inner adapter is set once here, and
                // binding only submits lists to it.
                view.findViewById<RecyclerView>(R.id.onlineUsersRecyclerView)?.let {
                    it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    it.adapter = LatestOnlineUsersAdapter()
                }
                // A bare holder is enough, because these rows are bound through itemView.
                object : RecyclerView.ViewHolder(view) {}
            }
            else -> ConversationListItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item.type) {
            ConversationsListOfflineItem.Type.Conversation -> {
                val conversation = item.conversation!!
                ConversationsListOnlineItemBind.onBind(activity, conversation, holder as ConversationListItemViewHolder, null)
                // This click listener is set after the shared binder runs, so it replaces any the
                // binder set on the container.
                holder.mContainerLinearLayout.setOnClickListener {
                    // The chat opens only when no listener is set, because invoking a set listener
                    // returns Unit, not null.
                    onConversationClickListener?.invoke(conversation) ?: ConversationActivity.open(activity, conversation.conversationId)
                }
            }
            // The badge comes from the item, not from shared preferences as in the normal list, so
            // it changes only when a new list carrying a different flag is submitted.
            ConversationsListOfflineItem.Type.AppOfTheDay -> ConversationsNormalListAdapter.bindAppOfTheDay(activity,
                holder as ConversationListItemViewHolder, item.mustShowBadgeForAppOfTheDay, onAppOfTheDayClickListener)
            ConversationsListOfflineItem.Type.RateUs -> (holder as TopicsListTopicRateUsViewHolder).bind(activity, rateUsClickListener)
            // This relies on onCreateViewHolder having installed a LatestOnlineUsersAdapter in
            // this row, or the cast fails.
            ConversationsListOfflineItem.Type.OnlineUsers -> (holder.itemView.findViewById<RecyclerView>(R.id.onlineUsersRecyclerView)
                .adapter as LatestOnlineUsersAdapter).submitList(item.users)
            // The whole row is clickable, not just a view inside it.
            ConversationsListOfflineItem.Type.SearchBar -> holder.itemView.setOnClickListener { onSearchBarClickListener?.invoke() }
        }
    }
}
