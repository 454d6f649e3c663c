/*
 * Sends queued outgoing messages from the local queue table to the server while the app is in the
 * foreground. Foreground events start or stop a subscription to the queue's flowable, and
 * regaining connectivity in the foreground triggers a one-shot read of the queue. Each emission
 * passes only the first queued item to sendQueuedMessage, which creates the message, removes the
 * item from the queue and then syncs its conversation. The synchronized id set is shared by both
 * read paths so one item is not sent twice while its request is open. All subscriptions live in
 * one CompositeDisposable that is cleared when the app goes to the background.
 */
package com.fenranex.indiandating.base.queue

import com.apollographql.apollo.exception.ApolloNetworkException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.cloud.MessageController
import com.fenranex.indiandating.base.foreground.Foreground
import com.fenranex.indiandating.conversation.ConversationRxBus
import com.fenranex.indiandating.inlines.toSingle
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.models.room.RoomMessage
import com.fenranex.indiandating.models.room.RoomMessageQueue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Collections

class MessageQueueManager : QueueManager.QueueManagerInterface {
    // region Fields
    private val disposables = CompositeDisposable()
    // Ids of the items on their way, so that a queue change meanwhile does not send one again.
    private val sending = Collections.synchronizedSet(HashSet<Int>())
    // endregion

    // region QueueManager.QueueManagerInterface
    override fun foregroundListener(isForeground: Boolean) {
        // Going to the background disposes everything, including sends and removals in flight;
        // doFinally still runs on dispose, so their ids leave the sending set and can be retried
        // on the next foreground.
        if (isForeground) {
            subscribeFlowableQueue()
        } else {
            disposables.clear()
        }
    }

    override fun internetConnectionListener(isConnected: Boolean) {
        // A reconnect alone does not change the queue table, so this one-shot read restarts
        // sending the head item; offline or in the background it does nothing.
        if (isConnected && Foreground.isForeground()) subscribeSingleQueue()
    }
    // endregion

    // region Private Methods
    private fun subscribeSingleQueue() {
        // The added disposable stays in the composite after the Single completes, until the next
        // clear.
        RoomMessageQueue
            .findSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ it.firstOrNull()?.let { sendQueuedMessage(it) } }, SingleErrorIgnorer)
            .let { disposables.add(it) }
    }

    private fun subscribeFlowableQueue() {
        // Clearing first keeps repeated foreground events from stacking several flowable
        // subscriptions on the same queue.
        disposables.clear()
        RoomMessageQueue
            .findFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ it.firstOrNull()?.let { sendQueuedMessage(it) } }, FlowableErrorIgnorer)
            .let { disposables.add(it) }
    }

    private fun sendQueuedMessage(queue: RoomMessageQueue) {
        // add returns false when the id is already present, for example when the flowable and the
        // one-shot read deliver the same head item, so the second call is skipped.
        if (!sending.add(queue.id)) return
        // The queue item is removed only after create succeeds, so a failure before that leaves
        // the item queued for the next pass; the conversation sync runs only after removal.
        MessageController
            .create(queue.conversationId, queue.type, queue.body, null, null, queue.timestamp)
            .flatMap(RemoveQueueItemFunction(queue))
            .flatMap(ConversationSyncFunction(queue))
            .doFinally { sending.remove(queue.id) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                IgnoreMessagesConsumer,
                {
                    // Network failures keep the item queued; any other error drops it
                    if (it !is ApolloNetworkException) {
                        // Dropping rejected items stops a bad message from being retried on every
                        // pass; the user is told that it was not sent.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            DialogHelper.showToast(Application.instance, Application.instance.getString(R.string.an_error_has_occurred), false)
                        }
                        // This removal is tied to the same composite, so going to the background
                        // before it finishes leaves the item queued.
                        RoomMessageQueue
                            .remove(queue.id)
                            .toSingle()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(RemoveSuccessConsumer, RemoveErrorConsumer)
                            .let { disposables.add(it) }
                    }
                }
            )
            .let { disposables.add(it) }
    }
    // endregion

    // region Nested Classes
    private object IgnoreMessagesConsumer : Consumer<List<RoomMessage>> {
        /**
         * The synced message list is discarded; the sync call itself is the wanted effect.
         */
        override fun accept(it: List<RoomMessage>) = Unit
    }

    /**
     * Replaces the created message with the result of removing the sent item from the queue.
     */
    private class RemoveQueueItemFunction(private val queue: RoomMessageQueue) : Function<RoomMessage, Single<Boolean>> {
        override fun apply(it: RoomMessage) = RoomMessageQueue.remove(queue.id).toSingle()
    }

    /**
     * Ignores the removal result and refreshes the conversation of the sent item.
     */
    private class ConversationSyncFunction(private val queue: RoomMessageQueue) : Function<Boolean, Single<List<RoomMessage>>> {
        override fun apply(it: Boolean) =
            ConversationRxBus.instance.conversationSync.updateConversationAndMessages(queue.conversationId)
    }

    private object RemoveSuccessConsumer : Consumer<Boolean> {
        override fun accept(it: Boolean?) = Unit
    }

    private object RemoveErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable?) = Unit
    }

    /**
     * Swallows read errors so they are not thrown; the Single still ends with the error.
     */
    private object SingleErrorIgnorer : Consumer<Throwable> {
        override fun accept(it: Throwable) = Unit
    }

    /**
     * After an error the flowable is ended, so queued items wait until the next foreground event
     * resubscribes.
     */
    private object FlowableErrorIgnorer : Consumer<Throwable> {
        override fun accept(it: Throwable?) = Unit
    }
    // endregion
}
