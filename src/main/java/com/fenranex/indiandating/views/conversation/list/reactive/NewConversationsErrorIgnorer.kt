/*
 * Error handler for the new-conversations fetch; it drops the throwable without any action.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import io.reactivex.functions.Consumer

object NewConversationsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        
    }
}
