/*
 * Single shared instance that passes foreground and connectivity events to the message queue
 * manager and the conversation queue manager. Each manager is created lazily on the first event,
 * and both receive every event.
 */
package com.fenranex.indiandating.base.queue

class QueueManager {
    // region Fields
    private val messageQueueManager by lazy { MessageQueueManager() }
    private val conversationQueueManager by lazy { ConversationQueueManager() }
    // endregion

    // region Interface
    interface QueueManagerInterface {
        fun foregroundListener(isForeground: Boolean)
        fun internetConnectionListener(isConnected: Boolean)
    }
    // endregion

    // region Public Methods
    fun foregroundListener(isForeground: Boolean) {
        // The message queue manager always gets each event before the conversation queue manager.
        messageQueueManager.foregroundListener(isForeground)
        conversationQueueManager.foregroundListener(isForeground)
    }

    fun internetConnectionListener(isConnected: Boolean) {
        messageQueueManager.internetConnectionListener(isConnected)
        conversationQueueManager.internetConnectionListener(isConnected)
    }
    // endregion

    // region Companion Object
    companion object {
        /**
         * Created lazily on first use, and the same instance is then shared.
         */
        val instance by lazy { QueueManager() }
    }
    // endregion
}
