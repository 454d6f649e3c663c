/*
 * Error handler for the older-conversations fetch; it discards any throwable.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import io.reactivex.functions.Consumer

object OlderConversationsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
