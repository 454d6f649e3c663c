/*
 * Works through a Room-stored queue of pending conversation actions: it reads the queue's head
 * row, runs the matching local and server work, and then deletes that row. Foreground changes
 * start or stop observing the queue. A regained connection, while the app is in the foreground,
 * triggers a one-shot read. Every subscription goes into one CompositeDisposable, so going to the
 * background cancels both the observers and any action chains still running. Network failures
 * leave the row in place so that a later pass can retry it. Any other error discards the row.
 */
package com.fenranex.indiandating.base.queue

import com.apollographql.apollo.exception.ApolloNetworkException
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.base.foreground.Foreground
import com.fenranex.indiandating.inlines.toSingle
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.models.room.RoomConversationQueue
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConversationQueueManager : QueueManager.QueueManagerInterface {

    private val disposables = CompositeDisposable()

    override fun foregroundListener(isForeground: Boolean) {
        if (isForeground) {
            observeQueueItems()
        } else {
            // Clearing disposes the in-flight action chains as well as the queue observers.
            disposables.clear()
        }
    }

    override fun internetConnectionListener(isConnected: Boolean) {
        // A regained connection while in the background does nothing. The foreground listener
        // picks up the queue later.
        if (isConnected && Foreground.isForeground()) {
            observeFirstQueueItem()
        }
    }

    /**
     * Get first queue item from RoomConversationQueue
     */
    private fun observeFirstQueueItem() {
        val disposable = RoomConversationQueue.findSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Only the head of the queue is handled. An empty list dispatches nothing.
                it.firstOrNull()?.let { conversationQueue ->
                    dispatchQueueItem(conversationQueue)
                }
            }, {
            })

        disposables.add(disposable)
    }


    private fun observeQueueItems() {
        // Clearing first keeps repeated foreground events from stacking up duplicate observers. It
        // also cancels any actions already running.
        disposables.clear()
        val disposable = RoomConversationQueue.findFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Each emission dispatches only its first row. The row is deleted only after its
                // action finishes, so the same row stays at the head until then.
                it.firstOrNull()?.let { conversationQueue ->
                    dispatchQueueItem(conversationQueue)
                }
            }, {

            })
        disposables.add(disposable)
    }

    /**
     * Dispatching Actions
     */
    private fun dispatchQueueItem(queue: RoomConversationQueue) {
        // Type values other than these four are not dispatched.
        when (queue.type) {
            RoomConversationQueue.Type.UpdateLastMessageReadAt -> {
                markConversationRead(queue)
            }
            RoomConversationQueue.Type.UpdateLastMessageHiddenAt -> {
                clearConversationMessages(queue)
            }
            RoomConversationQueue.Type.Hide -> {
                hideConversation(queue)
            }
            RoomConversationQueue.Type.UpdateFavorite -> {
                updateFavorite(queue)
            }
        }
    }

    private fun clearConversationMessages(queue: RoomConversationQueue) {
        val disposable = NormalConversation.clearMessagesFromServerAndLocalAsync(queue.conversationId)
            .flatMap {
                // The queue row is removed only after the clear succeeds. On failure,
                // handleQueueError decides whether to keep the row.
                RoomConversationQueue.remove(queue.id).toSingle()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Message Cleared
            }, { e ->
                handleQueueError(queue, e)
            })

        disposables.add(disposable)
    }


    private fun hideConversation(queue: RoomConversationQueue) {
        // The steps run in order: delete the local conversation, then its messages, then hide it
        // on the server, then drop the queue row. A failure at any step skips every later step.
        val disposable = RoomConversation.remove(queue.conversationId).toSingle()
            .flatMap {
                RoomMessage.removeAll(queue.conversationId).toSingle()
            }
            .flatMap {
                ConversationController.hide(queue.conversationId)
            }.flatMap {
                RoomConversationQueue.remove(queue.id).toSingle()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({

            }, { e ->
                handleQueueError(queue, e)
            })

        disposables.add(disposable)
    }


    private fun markConversationRead(queue: RoomConversationQueue) {
        val disposable = ConversationController.updateLastMessageReadAt(queue.conversationId)
            .flatMap {
                // The conversation returned by the server overwrites the local copy before the
                // queue row is removed.
                RoomConversation.updateConversation(it).toSingle()
            }.flatMap {
                RoomConversationQueue.remove(queue.id).toSingle()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({

            }, { e ->
                handleQueueError(queue, e)

            })
        disposables.add(disposable)
    }

    private fun updateFavorite(queue: RoomConversationQueue) {
        // UpdateFavorite rows must carry booleanValue, or the !! throws.
        val disposable = ConversationController.updateFavorite(queue.conversationId, queue.booleanValue!!)
            .flatMap {
                // As in markConversationRead, the server result is stored locally, and the row is
                // deleted last.
                RoomConversation.updateConversation(it).toSingle()
            }.flatMap {
                RoomConversationQueue.remove(queue.id).toSingle()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({

            }, { e ->
                handleQueueError(queue, e)
            })
        disposables.add(disposable)
    }


    private fun handleQueueError(queue: RoomConversationQueue, e: Throwable) {
        // A network error keeps the row so that a reconnect or foreground event can retry it. Any
        // other error deletes the row, because only the head row is ever processed and a failing
        // row would otherwise stay at the head.
        if (e !is ApolloNetworkException) {
            val disposable = RoomConversationQueue.remove(queue.id).toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({

                }, {

                })

            disposables.add(disposable)
        }
    }
}
