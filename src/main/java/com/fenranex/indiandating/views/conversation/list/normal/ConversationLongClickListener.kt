/*
 * Long-pressing a conversation row shows a two-item selector, then a yes/no confirmation, and on
 * yes queues a clear or hide job for that conversation through RoomConversationQueue. Control goes
 * from onLongClick to onOptionSelected, then to a configure method that wires the dialog buttons,
 * then to the confirm handler, and last to the method that subscribes to the queue job. Both jobs
 * share one empty completion action and one error consumer.
 */
package com.fenranex.indiandating.views.conversation.list.normal

import android.content.DialogInterface
import android.view.View
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.models.room.RoomConversationQueue
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.selector

internal class ConversationLongClickListener (
    private val enableLongClickListener: Boolean,
    private val activity: BaseActivity,
    private val room: RoomConversation
) : View.OnLongClickListener {

    /**
     * Shared completion callback for both queue jobs, since success needs no follow-up here.
     */
    private val emptyAction = Action { }
    /**
     * Passing an error consumer to subscribe keeps RxJava from treating a failed job as an
     * unhandled error.
     */
    private val ignoreErrorConsumer = Consumer<Throwable> { handleError(it) }

    override fun onLongClick(v: View?): Boolean {

        // Returning false leaves the long press unconsumed, so no selector appears and the view's
        // normal handling continues.
        if(!enableLongClickListener) {
            return false
        }

        val options = listOf(
                activity.getString(R.string.clear_conversation),
                activity.getString(R.string.delete)
        )

        activity.selector(null, options, { _, i -> onOptionSelected(i) })

        return true
    }

    private fun onOptionSelected(option: Int ) {
        // The indices follow the order of options in onLongClick, so 0 is clear and 1 is delete.
        // Reordering that list means changing these branches too.
        when(option) {
            0 -> {
                activity.alert(activity.getString(R.string.are_you_sure_you_want_to_delete_all_messages_in_this_conversation), activity.getString(R.string.clear_conversation)) {
                    configureClearDialog(this)
                }.show()
            }
            1 -> {
                activity.alert(activity.getString(R.string.do_you_want_to_delete_this_conversation), activity.getString(R.string.delete)) {
                   configureDeleteDialog(this)
                }.show()
            }
        }

    }

    private fun configureClearDialog(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.yes) { onClearConfirmed(it) }
        builder.negativeButton(android.R.string.no) { ignoreDialog(it) }
    }

    private fun onClearConfirmed(dialog: DialogInterface) {
        // The Disposable returned by clearConversation is handed to activity.execute.
        activity.execute { clearConversation() }
    }

    /**
     * Subscribing and observing on the IO scheduler keeps the job and its callbacks off the main
     * thread.
     */
    private fun clearConversation(): Disposable {
        return RoomConversationQueue.createClear(room.conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(emptyAction, ignoreErrorConsumer)
    }

    private fun configureDeleteDialog(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.yes) { onDeleteConfirmed(it) }
        builder.negativeButton(android.R.string.no) { ignoreDialog(it) }
    }

    private fun onDeleteConfirmed(dialog: DialogInterface) {
        // The Delete option queues a hide job, not a clear job.
        activity.execute { hideConversation() }
    }

    private fun hideConversation(): Disposable {
        return RoomConversationQueue.createHide(room.conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(emptyAction, ignoreErrorConsumer)
    }

    private fun ignoreDialog(dialog: DialogInterface) { }

    private fun handleError(e: Throwable) {
    }

}
