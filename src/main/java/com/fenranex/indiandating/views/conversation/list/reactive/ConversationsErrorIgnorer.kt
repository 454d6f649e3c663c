/*
 * Discards any throwable it receives, so a failed subscription ends silently.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import io.reactivex.functions.Consumer

object ConversationsErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
