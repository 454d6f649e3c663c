/*
 * Shows a chat thread as message rows placed left or right, in a one-to-one or group style.
 * Callers build ConversationItem rows with the companion helpers, get a DiffUtil result from
 * calculateDiff, then pass that result and the same rows to updateDataSet. getItemViewType picks
 * one of four layouts per row, onCreateViewHolder inflates it, and onBindViewHolder hands the
 * message and click listener to ConversationMessageBind.
 */
package com.fenranex.indiandating.views.conversation.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.Message
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.room.RoomMessage
import com.fenranex.indiandating.views.conversation.conversation.bind.ConversationMessageBind
import com.fenranex.indiandating.views.conversation.conversation.viewholder.ConversationMessageViewHolder
import io.reactivex.Single
import io.reactivex.SingleObserver

class ConversationAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Stays null until setOnItemClickListener is called, and is passed to the binder as is for
     * every row.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Nothing runs until subscription; the diff is then computed on the subscribing thread against
     * mItems as they are at that moment.
     */
    fun calculateDiff(newItems: List<ConversationItem>): Single<DiffUtil.DiffResult> {
        return object : Single<DiffUtil.DiffResult>() {
            protected override fun subscribeActual(observer: SingleObserver<in DiffUtil.DiffResult>) {
                observer.onSuccess(DiffUtil.calculateDiff(ConversationDiffCallback(mItems, newItems)))
            }
        }
    }

    /**
     * Needs the result calculateDiff produced for these same newItems with mItems unchanged since;
     * otherwise the dispatched positions will not match the swapped data.
     */
    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationItem>) {
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        lazyLoader.setLoaded()
    }

    // Messages sent by the logged user are shown on the right side.
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as ConversationItem
        // Example: a group row whose userId equals the logged user's objectId gets
        // TYPE_GROUP_RIGHT_MESSAGE (1004), while a one-to-one row from anyone else gets
        // TYPE_LEFT_MESSAGE (1001).
        return if (item.type == ConversationItem.Type.GROUP) {
            if (item.message.userId == User.loggedUser?.objectId) TYPE_GROUP_RIGHT_MESSAGE else TYPE_GROUP_LEFT_MESSAGE
        } else {
            if (item.message.userId == User.loggedUser?.objectId) TYPE_RIGHT_MESSAGE else TYPE_LEFT_MESSAGE
        }
    }

    /**
     * All types share ConversationMessageViewHolder and differ only in layout; any value not
     * matched by the first three checks falls through to the right-side one-to-one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_GROUP_LEFT_MESSAGE) {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.content_conversation_group_left_message,
                parent,
                false
            )
            holder = ConversationMessageViewHolder(view)
        } else if (viewType == TYPE_GROUP_RIGHT_MESSAGE) {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.content_conversation_group_right_message,
                parent,
                false
            )
            holder = ConversationMessageViewHolder(view)
        } else if (viewType == TYPE_LEFT_MESSAGE) {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.content_conversation_left_message,
                parent,
                false
            )
            holder = ConversationMessageViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.content_conversation_right_message,
                parent,
                false
            )
            holder = ConversationMessageViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ConversationItem
        // Binding errors are printed and swallowed, so one failing row does not stop the list.
        try {
            ConversationMessageBind.onBind(
                activity,
                item.message,
                holder as ConversationMessageViewHolder,
                itemClickListener
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnItemClickListener {
        fun onPhotoClick(photoId: String)
        fun onVideoClick(videoId: String)
    }

    companion object {
        /**
         * Returned by getItemViewType and matched in onCreateViewHolder; they only need to differ
         * from each other.
         */
        private var TYPE_LEFT_MESSAGE = 1001
        private var TYPE_RIGHT_MESSAGE = 1002
        private var TYPE_GROUP_LEFT_MESSAGE = 1003
        private var TYPE_GROUP_RIGHT_MESSAGE = 1004
        fun getConversationItems(messages: List<RoomMessage>?): ArrayList<ConversationItem> {
            val conversationItems: ArrayList<ConversationItem> = ArrayList()
            // Null or empty input gives an empty list; otherwise one item per message in input
            // order.
            if (messages != null && !messages.isEmpty()) {
                for (message in messages) {
                    conversationItems.add(ConversationItem(message))
                }
            }
            return conversationItems
        }

        fun getConversationItem(message: RoomMessage): ConversationItem {
            return ConversationItem(message)
        }

        fun getConversationGroupItems(messages: List<Message>): ArrayList<ConversationItem> {
            val items: ArrayList<ConversationItem> = ArrayList<ConversationItem>()
            return items
        }
    }
}
