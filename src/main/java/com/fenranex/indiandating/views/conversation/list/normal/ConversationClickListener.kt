/*
 * Opens the conversation screen for the tapped row's conversation, then runs the caller's optional
 * callback.
 */
package com.fenranex.indiandating.views.conversation.list.normal

import android.view.View
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity

internal class ConversationClickListener (
    private val activity: BaseActivity,
    private val room: RoomConversation,
    private val onConversationClickListener: (() -> Unit)?
) : View.OnClickListener {

    override fun onClick(view: View) {
        ConversationActivity.open(activity, room.conversationId)
        // Runs after the open request on every click; a null callback is skipped.
        onConversationClickListener?.invoke()
    }

}
