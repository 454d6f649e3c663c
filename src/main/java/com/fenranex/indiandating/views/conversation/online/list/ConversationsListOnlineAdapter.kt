/*
 * Draws the online conversation list with three kinds of rows: conversations, an app-of-the-day
 * row and a rate-us row. Each item's type goes from getItemViewType to onCreateViewHolder, which
 * picks the layout and holder, and then to onBind, which fills that holder.
 * ConversationsListOnlineItemBind fills conversation rows. The conversation and rate-us listeners
 * are read when a row is bound, and the app-of-the-day listener is read when its row is clicked.
 */
package com.fenranex.indiandating.views.conversation.online.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.views.ads.AppOfTheDayActivity
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.indiandating.views.conversation.online.list.bind.ConversationsListOnlineItemBind
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

class ConversationsListOnlineAdapter(private val context: BaseActivity) :
    RecyclerViewDiffAdapter<ConversationsListOnlineItem>(ConversationsListOnlineDiffCallback()) {

    // ** Public properties
    var onConversationClickListener: ((NormalConversation) -> Unit)? = null
    /**
     * Handed to each rate-us holder as it is bound, so a later change reaches only rows bound
     * after it.
     */
    var rateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null
    /**
     * Called after AppOfTheDayActivity has been opened.
     */
    var onAppOfTheDayClickListener: (() -> Unit)? = null


    // ** Life cycle
    override fun getItemViewType(position: Int): Int = getItem(position).type

    /**
     * The app-of-the-day row reuses ConversationListItemViewHolder with its own layout, so onBind
     * can fill the same views as a conversation row; Conversation and any unrecognised type get
     * the conversation layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ConversationsListOnlineItem.Type.AppOfTheDay -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item_app, parent, false)
                ConversationListItemViewHolder(view)
            }
            ConversationsListOnlineItem.Type.RateUs -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_topics_list_item_rate_us, parent, false)
                TopicsListTopicRateUsViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.content_conversations_list_item, parent, false)
                ConversationListItemViewHolder(view)
            }
        }
    }

    /**
     * Any exception from getItem or onBind is caught and dropped, such as a failed holder cast or
     * a null conversation, and the row keeps what it showed before.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = getItem(position)
            onBind(viewHolder, item)
        } catch (error: Exception) {
        }
    }

    /**
     * Each cast expects the holder class that onCreateViewHolder made for the same type. A type
     * outside the three constants leaves the holder untouched.
     */
    private fun onBind(holder: RecyclerView.ViewHolder, item: ConversationsListOnlineItem) {
        when (item.type) {
            ConversationsListOnlineItem.Type.Conversation -> {
                ConversationsListOnlineItemBind.onBind(
                    this.context,
                    item.conversation!!,
                    holder as ConversationListItemViewHolder,
                    this.onConversationClickListener
                )
            }
            ConversationsListOnlineItem.Type.AppOfTheDay -> {
                val holder = holder as ConversationListItemViewHolder
                holder.mTitleTextView.text = context.getString(R.string.app_of_the_day)
                holder.mSubtitleTextView.text = context.getString(R.string.check_out_our_app_of_the_day)
                Image.load(context, R.mipmap.ic_launcher, holder.mProfilePhotoImageView)

                // The badge reuses the unread-count views with a fixed count of 1; otherwise it is
                // hidden, so a recycled holder does not keep an earlier count.
                if (item.mustShowBadgeForAppOfTheDay) {
                    holder.mUnreadMessagesCountTextView.text = "1"
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
                } else {
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
                }

                // Setting this on every bind replaces whatever click action the recycled holder
                // had.
                holder.mContainerLinearLayout.setOnClickListener {
                    AppOfTheDayActivity.open(context)

                    this.onAppOfTheDayClickListener?.invoke()
                }
            }
            ConversationsListOnlineItem.Type.RateUs -> {
                (holder as TopicsListTopicRateUsViewHolder).bind(this.context, this.rateUsClickListener)
            }
        }
    }
}
