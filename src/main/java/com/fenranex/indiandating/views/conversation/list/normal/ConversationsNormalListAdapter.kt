/*
 * Backs a RecyclerView of conversation rows plus the rate-us and app-of-the-day rows, using
 * FullLinearRecyclerViewAdapter's items and lazy loader. New data goes in two steps: calculateDiff
 * returns a Single that diffs against the current rows, and updateDataSet swaps the backing list
 * and dispatches that result. Nothing else should change the rows between those two calls. Holder
 * creation and binding live in the companion, so NewConversationsListAdapter reuses them and the
 * offline adapter reuses bindAppOfTheDay. View types are the ordinals of
 * ConversationsNormalListItem.Type.
 */
package com.fenranex.indiandating.views.conversation.list.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.ads.AppOfTheDayActivity
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.Single

/**
 * The stored conversations, with at most one header row; updated by diff. A tapped conversation
 * opens its chat, a long press offers clear and delete when enabled.
 */
class ConversationsNormalListAdapter(
    activity: BaseActivity,
    recyclerView: RecyclerView,
    private val enableLongClick: Boolean = true
) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Only conversation rows receive this callback. The other two listeners can be set only
     * through their setters.
     */
    var onConversationClickListener: (() -> Unit)? = null
    private var onAppOfTheDayClickListener: (() -> Unit)? = null
    private var onRateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null

    fun setOnAppOfTheDayClickListener(listener: () -> Unit) {
        onAppOfTheDayClickListener = listener
    }

    fun setOnRateUsClickListener(listener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener) {
        onRateUsClickListener = listener
    }

    /**
     * Against the rows shown now, computed where it is subscribed.
     */
    fun calculateDiff(newItems: List<ConversationsNormalListItem>): Single<DiffUtil.DiffResult> {
        // The old rows are copied here on the calling thread, so the callable compares against
        // this snapshot even when it runs later on another thread. Every item must be a
        // ConversationsNormalListItem, or the cast throws.
        val oldItems = items.map { it as ConversationsNormalListItem }
        return Single.fromCallable {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = oldItems.size
                override fun getNewListSize() = newItems.size
                override fun areItemsTheSame(o: Int, n: Int) = ConversationsNormalListItem.DIFF.areItemsTheSame(oldItems[o], newItems[n])
                override fun areContentsTheSame(o: Int, n: Int) = ConversationsNormalListItem.DIFF.areContentsTheSame(oldItems[o], newItems[n])
            })
        }
    }

    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationsNormalListItem>) {
        // The backing list is replaced before the diff is dispatched, so rebinds read the new
        // rows. The diff must have been computed against the rows shown just before this call.
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        lazyLoader.setLoaded()
    }

    fun clearAll() {
        clear()
    }

    /**
     * The type's ordinal becomes the view type. For example, APP_OF_THE_DAY gives 2, which
     * newViewHolder maps back to its layout.
     */
    override fun getItemViewType(position: Int) = (items[position] as ConversationsNormalListItem).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = newViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(activity, holder, items[position] as ConversationsNormalListItem, enableLongClick,
            onConversationClickListener, onAppOfTheDayClickListener, onRateUsClickListener)
    }

    companion object {
        fun getConversationListItemsByRoom(list: List<RoomConversation>): ArrayList<ConversationsNormalListItem> =
            ArrayList(list.map { ConversationsNormalListItem(it) })

        internal fun newViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any view type other than the two header ordinals, including CONVERSATION's 0, gets
            // the conversation row layout.
            val layout = when (viewType) {
                ConversationsNormalListItem.Type.RATE_US.ordinal -> R.layout.content_topics_list_item_rate_us
                ConversationsNormalListItem.Type.APP_OF_THE_DAY.ordinal -> R.layout.content_conversations_list_item_app
                else -> R.layout.content_conversations_list_item
            }
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            // App-of-the-day rows share the conversation row's holder class, so bindAppOfTheDay
            // can use its title, subtitle, photo and badge views.
            return if (layout == R.layout.content_topics_list_item_rate_us) TopicsListTopicRateUsViewHolder(view)
            else ConversationListItemViewHolder(view)
        }

        /**
         * The holder is cast according to the item's type, so it must have come from newViewHolder
         * with that type's ordinal. A CONVERSATION item must carry a conversation, or the !!
         * throws.
         */
        internal fun bind(
            activity: BaseActivity, holder: RecyclerView.ViewHolder, item: ConversationsNormalListItem, enableLongClick: Boolean,
            onConversationClick: (() -> Unit)?, onAppOfTheDayClick: (() -> Unit)?,
            onRateUsClick: TopicsListTopicRateUsViewHolder.OnRateUsClickListener?
        ) {
            when (item.type) {
                ConversationsNormalListItem.Type.CONVERSATION -> ConversationNormalListItemBind.onBind(activity,
                    item.conversation!!, holder as ConversationListItemViewHolder, onConversationClick, enableLongClick)
                // The badge reads the shared-preferences flag at bind time.
                // AppOfTheDayActivity.open clears that flag.
                ConversationsNormalListItem.Type.APP_OF_THE_DAY -> bindAppOfTheDay(activity, holder as ConversationListItemViewHolder,
                    SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay(), onAppOfTheDayClick)
                ConversationsNormalListItem.Type.RATE_US -> (holder as TopicsListTopicRateUsViewHolder).bind(activity, onRateUsClick)
            }
        }

        /**
         * Opens the app of the day, then tells the list; the badge shows 1 until it has been seen.
         */
        fun bindAppOfTheDay(activity: BaseActivity, holder: ConversationListItemViewHolder, showBadge: Boolean, onClick: (() -> Unit)?) {
            holder.mTitleTextView.setText(R.string.app_of_the_day)
            holder.mSubtitleTextView.setText(R.string.check_out_our_app_of_the_day)
            Image.load(activity, R.mipmap.ic_launcher, holder.mProfilePhotoImageView)
            holder.mUnreadMessagesCountTextView.text = "1"
            // Visibility is set both ways on every bind, so a recycled holder never keeps a stale
            // badge.
            holder.mUnreadMessagesCountRelativeLayout.visibility = if (showBadge) View.VISIBLE else View.GONE
            holder.mContainerLinearLayout.setOnClickListener {
                // The screen opens before the callback runs, so the callback already sees the flag
                // cleared.
                AppOfTheDayActivity.open(activity)
                onClick?.invoke()
            }
        }
    }
}
