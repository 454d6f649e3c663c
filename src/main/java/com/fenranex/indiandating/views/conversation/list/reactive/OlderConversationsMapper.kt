/*
 * Maps loaded user info to the request for its older conversations. It is used by flatMap in
 * OlderConversationsLoader, so that request starts only after user info arrives.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function

object OlderConversationsMapper : Function<UserInfo, Single<List<RoomConversation>>> {
    override fun apply(t: UserInfo): Single<List<RoomConversation>> {
        return t.findOlderConversationsAsync()
    }
}
