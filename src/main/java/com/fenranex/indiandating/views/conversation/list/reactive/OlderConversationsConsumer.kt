/*
 * Success consumer for the older-conversations fetch; it ignores the received list and changes
 * nothing on screen.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import com.fenranex.indiandating.models.room.RoomConversation
import io.reactivex.functions.Consumer

object OlderConversationsConsumer : Consumer<List<RoomConversation>> {
    override fun accept(t: List<RoomConversation>?) {

    }
}
