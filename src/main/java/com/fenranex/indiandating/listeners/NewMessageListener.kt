package com.fenranex.indiandating.listeners

import android.content.Intent
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.foreground.Foreground
import com.fenranex.indiandating.conversation.ConversationRxBus
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.notification.BarNotificationBuilder
import io.reactivex.schedulers.Schedulers

/**
 * What the app does with the conversations the server tells of.
 */
class NewMessageListener {

    /**
     * Stores the conversation and its new messages, tells the screens (RxBus
     * TYPE_CONVERSATION_NEW_MESSAGE with the conversation id) and, when no screen is in front,
     * notifies the user with a notification that opens the chat.
     */
    fun onNewMessage(conversationId: String) {
        ConversationRxBus.instance.conversationSync.updateConversationAndMessages(conversationId)
            .flatMap { RoomConversation.findSingle(conversationId) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE, conversationId))
                if (!Foreground.isForeground()) notify(it)
            }, {})
    }

    /**
     * The user's newest conversations, into a database just emptied (after a login or a change of
     * portal).
     */
    fun fetchFullConversations() {
        User.getLoggedUser()?.userInfoAsync?.flatMap { it.findNewConversationsAsync() }
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({}, {})
    }

    /**
     * Unless the user has turned private-message notifications off; one notification a conversation.
     */
    private fun notify(conversation: RoomConversation) {
        User.getLoggedUser()?.userInfoAsync?.subscribe({ userInfo ->
            if (userInfo.settingsNotificationPrivateMessage) {
                val context = Application.getInstance()
                val notification = BarNotificationBuilder(context, userInfo, BarNotificationBuilder.ImportanceLevel.HIGH,
                    BarNotificationBuilder.Type.NEW_MESSAGE, context.getString(R.string.messages), CHANNEL_ID,
                    conversation.conversationId.hashCode()).enableLed(true).enableSounds(true).enableVibrate(true)
                notification.builder().setContentTitle(conversation.title).setContentText(conversation.subtitle)
                notification.build(Intent().setClassName(context, "com.fenranex.indiandating.views.MainActivity")
                    .putExtra("type", "newMessage").putExtra("conversationId", conversation.conversationId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }, {})
    }

    companion object {
        private const val CHANNEL_ID = "messages"

        @JvmField
        val instance = NewMessageListener()

        fun getInstance() = instance
    }
}
