package com.fenranex.indiandating.views.conversation.conversation

import com.fenranex.indiandating.models.room.RoomConversationQueue
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each invoke starts a separate last-read update for conversationId on io.
 */
internal class UpdateLastReadSubscriber(private val conversationId: String) :
    () -> Disposable {
    override fun invoke(): Disposable {
        // Errors go to LastReadErrorConsumer, so they never surface as unhandled errors.
        return RoomConversationQueue.createUpdateLastMessageReadAt(conversationId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(LastReadCompletionAction, LastReadErrorConsumer)
    }
}
