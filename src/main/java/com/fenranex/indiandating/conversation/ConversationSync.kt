/*
 * Consumes the conversation bus and turns each posted Item into server calls and local Room
 * updates. The init block subscribes this Observer to the bus. onNext picks a handler by the
 * item's subclass. Each handler starts its own fire-and-forget chain on the io scheduler and
 * ignores its outcome. After a text message is sent, updateConversationAndMessages refetches the
 * conversation, stores it, and loads any new messages.
 */
package com.fenranex.indiandating.conversation

import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.base.cloud.MessageController
import com.fenranex.indiandating.inlines.toSingle
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.models.room.RoomMessage
import com.fenranex.indiandating.models.room.RoomMessageQueue
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConversationSync(conversationRxBus: ConversationRxBus):
    Observer<ConversationRxBus.Item> {

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {

        // observeOn delivers items one at a time, in posting order, on an io worker. Each handler
        // only subscribes and returns, so requests from consecutive items may still run at the
        // same time.
        conversationRxBus.bus
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(this)

    }

    override fun onError(e: Throwable) { }

    override fun onSubscribe(d: Disposable) { }

    /**
     * A plain Item, or any type not matched here, is ignored without error.
     */
    override fun onNext(item: ConversationRxBus.Item) {
        if (item is ConversationRxBus.ItemMessageText)
            handleMessageText(item)
        else if (item is ConversationRxBus.ItemConversationClear)
            handleConversationClear(item)
        else if (item is ConversationRxBus.ItemConversationHide)
            handleConversationHide(item)
        else if (item is ConversationRxBus.ItemConversationUpdateLastMessageReadAt)
            handleLastMessageReadAt(item)
    }

    override fun onComplete() { }

    /**
     * Creates the message through MessageController, then refreshes the stored conversation and
     * its messages. A message the server did not take goes to the message queue, which sends it
     * again, or drops it and tells the user if the server refuses it once more; a failed refresh
     * is dropped, as the message is sent.
     */
    private fun handleMessageText(item: ConversationRxBus.ItemMessageText) {

        MessageController
            .create(item.conversationId, "text", item.body, null, null)
            .doOnError { RoomMessageQueue.createText(item.conversationId, item.body).subscribe({ }, { }) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // This runs only when create succeeded; after a failure the queued copy covers the
                // message instead.
                this.updateConversationAndMessages(item.conversationId)
            }
            .subscribe({

            }, {

            })

    }

    private fun handleLastMessageReadAt(item: ConversationRxBus.ItemConversationUpdateLastMessageReadAt) {
        ConversationController
            .updateLastMessageReadAt(item.conversationId)
            .flatMap {
                // The server returns the updated conversation, which is written to the Room store
                // before the chain completes.
                RoomConversation.updateConversation(it).toSingle()
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
    }

    private fun handleConversationHide(hide: ConversationRxBus.ItemConversationHide) {
        NormalConversation
            .hide(hide.conversationId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
    }

    private fun handleConversationClear(clear: ConversationRxBus.ItemConversationClear) {
        NormalConversation
            .clearMessagesFromServerAndLocalAsync(clear.conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
    }

    /**
     * The conversation is kept in a local variable because the second flatMap receives the Room
     * write's result, not the server object. The new messages are then looked up on the
     * conversation fetched from the server.
     */
    fun updateConversationAndMessages(conversationId: String): Single<List<RoomMessage>> {
        var conversation: NormalConversation? = null
        return ConversationController
            .findOne(conversationId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .flatMap {
                conversation = it
                RoomConversation.updateConversation(it).toSingle()
            }
            .flatMap {
                conversation?.findNewMessagesAsync()
            }
    }

}
