/*
 * Wraps RoomMessage.removeAll as a source, starting a fresh message wipe for each subscriber.
 */
package com.fenranex.indiandating.models.room

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource

object ClearMessagesSource : CompletableSource {
    override fun subscribe(observer: CompletableObserver) {
        RoomMessage.removeAll().subscribe(observer)
    }
}
