/*
 * Hands each RoomMessage list to handleMessages, which returns Unit without reading it, so an
 * empty list behaves like any other.
 */
package com.fenranex.indiandating.views.conversation.conversation

import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.functions.Consumer

internal object MessageListConsumer : Consumer<List<RoomMessage>> {
    override fun accept(t: List<RoomMessage>) {
        this.handleMessages(t)
    }

    private fun handleMessages(messages: List<RoomMessage>) = Unit
}
