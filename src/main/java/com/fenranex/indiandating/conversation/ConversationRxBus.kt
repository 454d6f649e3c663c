/*
 * Runs an in-process event bus for conversation work. Callers post typed Item objects onto a
 * PublishSubject, and a ConversationSync built alongside it consumes them. The nested Item
 * subclasses carry the conversation id, plus the text body for a new message. The companion hands
 * out the instance held by Application.
 */
package com.fenranex.indiandating.conversation

import androidx.lifecycle.LifecycleObserver
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.NetworkStatusReceiver
import io.reactivex.subjects.PublishSubject

class ConversationRxBus: LifecycleObserver, NetworkStatusReceiver.NetworkStatusListener {

    val conversationSync: ConversationSync
    val bus: PublishSubject<Item>
    
    companion object {
        val instance: ConversationRxBus = Application.instance.conversationRxBus
    }

    /**
     * The bus must be assigned before ConversationSync is built, because its constructor
     * subscribes to the bus at once. A PublishSubject only delivers to current subscribers, so
     * anything sent earlier would be lost.
     */
    init {
        bus = PublishSubject.create()
        conversationSync = ConversationSync(this)
    }

    /**
     * The call returns at once; the network work happens later in ConversationSync on an io
     * thread.
     */
    fun sendMessageText(conversationId: String, body: String) {
        this.bus.onNext(ItemMessageText(conversationId, body))
    }

    enum class Type {
        TYPE_CREATE_NEW_MESSAGE_TEXT,
        TYPE_CONVERSATION_CLEAR,
        TYPE_CONVERSATION_HIDE,
        TYPE_CONVERSATION_UPDATE_LAST_MESSAGE_READ_AT
    }

    /**
     * An optional payload can be attached through the second constructor; none of the subclasses
     * here set it.
     */
    open class Item(val type: Type) {
        var item: Any? = null

        constructor(type: Type, item: Any) : this(type) { this.item = item }
    }
    
    class ItemMessageText(val conversationId: String, val body: String):
        Item(Type.TYPE_CREATE_NEW_MESSAGE_TEXT)

    class ItemConversationClear(val conversationId: String):
        Item(Type.TYPE_CONVERSATION_CLEAR)

    class ItemConversationHide(val conversationId: String):
        Item(Type.TYPE_CONVERSATION_HIDE)

    class ItemConversationUpdateLastMessageReadAt(val conversationId: String):
        Item(Type.TYPE_CONVERSATION_UPDATE_LAST_MESSAGE_READ_AT)

    override fun onNetworkConnected() {
        
    }

    override fun onNetworkDisconnected() {
        
    }

}
