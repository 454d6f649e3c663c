/*
 * Adapts RoomMessageQueue.removeAll into a reusable source, so each subscription starts a fresh
 * queue wipe.
 */
package com.fenranex.indiandating.models.room

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource

object ClearMessageQueueSource : CompletableSource {
    override fun subscribe(observer: CompletableObserver) {
        RoomMessageQueue.removeAll().subscribe(observer)
    }

}
