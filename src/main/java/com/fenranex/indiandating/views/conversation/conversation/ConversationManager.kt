package com.fenranex.indiandating.views.conversation.conversation

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.models.room.RoomConversationQueue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The chat screen's conversation lookups and read marker.
 */
class ConversationManager {

    /**
     * Queued, so the conversation queue sends it once the app is online.
     */
    fun updateLastMessageReadAt(conversationId: String): Disposable =
        RoomConversationQueue.createUpdateLastMessageReadAt(conversationId)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})

    /**
     * The stored conversation, else (or with fromServer) the server's, which is then stored.
     */
    fun getConversationOnlineOffline(conversationId: String, fromServer: Boolean): Single<NormalConversation> {
        val online = ConversationController.findOne(conversationId)
            .flatMap { RoomConversation.updateConversation(it).toSingleDefault(it) }
        return if (fromServer) online else RoomConversation.findSingle(conversationId)
            .map { it.toNormalConversation() }
            .onErrorResumeNext(online)
    }

    /**
     * The badge beside the back arrow: how many conversations have unread messages, "10+" above 10.
     */
    fun updateLeftArrowUnreadConversationsCount(layout: RelativeLayout, textView: TextView): Disposable =
        ConversationController.countUnread()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                textView.text = if (count > 10) "10+" else count.toString()
                layout.visibility = if (count == 0) View.INVISIBLE else View.VISIBLE
            }, {})
}
