/*
 * Fills one row of the online conversations list from a NormalConversation and wires its taps.
 * onBind sets the photo, title, subtitle, last-message time and unread badge. It then attaches a
 * tap listener that runs the optional callback and opens the conversation, and a long-press
 * listener. A long press offers clear or delete; a confirmed choice queues a clear or hide request
 * for the conversation id through RoomConversationQueue, using the callback objects in this
 * package.
 */
package com.fenranex.indiandating.views.conversation.online.list.bind

import android.view.View
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.room.RoomConversationQueue
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.conversation.list.viewholder.ConversationListItemViewHolder
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.selector

object ConversationsListOnlineItemBind {


    /**
     * Binds every part of the row each time; with a null callback, a tap only opens the
     * conversation.
     */
    fun onBind(activity: BaseActivity, conversation: NormalConversation, viewHolder: ConversationListItemViewHolder, onClickListener: ((NormalConversation) -> Unit)?) {
        // Each optional view is hidden first and shown only when its data exists. A holder bound
        // again for another conversation therefore keeps no photo or time from the previous one.
        viewHolder.mProfilePhotoImageView.visibility = View.INVISIBLE
        if (conversation.photoThumbnailUrl != null) {
            Image.loadCircle(activity, conversation.photoThumbnailUrl, viewHolder.mProfilePhotoImageView)
            viewHolder.mProfilePhotoImageView.visibility = View.VISIBLE
        }
        viewHolder.mTitleTextView.text = conversation.title ?: ""
        viewHolder.mSubtitleTextView.text = conversation.subtitle
        viewHolder.mLastMessageAtTextView.visibility = View.INVISIBLE
        if (conversation.lastMessageReceivedAt != null) {
            // prettyTime on Application must be set before any row binds, because the !! throws on
            // null.
            viewHolder.mLastMessageAtTextView.text = Application.instance.prettyTime!!.format(conversation.lastMessageReceivedAt)
            viewHolder.mLastMessageAtTextView.visibility = View.VISIBLE
        }
        viewHolder.mContainerLinearLayout.setOnClickListener(ItemClickListener(onClickListener, conversation,activity))
        val count = conversation.unreadMessagesCount
        // GONE rather than INVISIBLE, so a row with no unread messages takes no space for the
        // badge.
        viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
        if (count > 0) {
            viewHolder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
            // The text caps at ten: 7 shows "7", 10 shows "10", and 11 or more shows "10+".
            viewHolder.mUnreadMessagesCountTextView.text = if (count <= 10) count.toString() else "10+"
        }
        bindLongClick(activity, viewHolder, conversation)

    }

    private fun bindLongClick(activity: BaseActivity, holder: ConversationListItemViewHolder, conversation: NormalConversation) {
        holder.mContainerLinearLayout.setOnLongClickListener(ItemLongClickListener(activity, holder,activity,conversation))
    }

    /**
     * A new listener is made on each bind, so it always refers to the conversation the row
     * currently shows.
     */
    internal class ItemClickListener(private val onClickListener: ((NormalConversation) -> Unit)?, private val conversation: NormalConversation, private val activity: BaseActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // The caller's callback runs before the conversation screen opens.
            onClickListener?.invoke(conversation)

            ConversationActivity.open(activity, conversation.conversationId)
        }
    }

    /**
     * The same BaseActivity arrives as both activity and context. The chosen item's index decides
     * which request is queued after a Yes in the follow-up confirmation.
     */
    internal class ItemLongClickListener(private val activity: BaseActivity, private val holder: ConversationListItemViewHolder, private val context: BaseActivity,private val conversation: NormalConversation) : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {

            val items = listOf(
                    activity.getString(R.string.clear_conversation),
                    activity.getString(R.string.delete)
            )
            // n is the index into items, so the order of that list fixes which branch each label
            // reaches.
            context.selector(null, items) { _, n ->
                when (n) {
                    0 -> {
                        context.alert(
                                context.getString(R.string.are_you_sure_you_want_to_delete_all_messages_in_this_conversation),
                                activity.getString(R.string.clear_conversation)) {
                            positiveButton(android.R.string.yes) {
                                // The request is subscribed and observed on the io scheduler, so
                                // neither the work nor its callbacks run on the main thread.
                                activity.execute {
                                    RoomConversationQueue.createClear(conversation.conversationId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(ClearCompleteAction, ClearErrorConsumer)
                                }
                            }
                            negativeButton(android.R.string.no, ClearCancelListener)
                        }.show()
                    }
                    // The Delete label leads to createHide. It follows the same confirm-then-queue
                    // path as clear, but with the Hide callbacks.
                    1 -> {
                        activity.alert(
                                activity.getString(R.string.do_you_want_to_delete_this_conversation),
                                activity.getString(R.string.delete)) {
                            positiveButton(android.R.string.yes) {
                                activity.execute {
                                    RoomConversationQueue.createHide(conversation.conversationId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(HideCompleteAction, HideErrorConsumer)
                                }
                            }
                            negativeButton(android.R.string.no, HideCancelListener)
                        }.show()
                    }
                }
            }

            // Returning true consumes the long press, so the container's tap listener does not
            // also fire and open the conversation.
            return true
        }
    }
}
