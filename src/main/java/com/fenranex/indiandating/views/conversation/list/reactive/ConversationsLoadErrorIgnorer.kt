/*
 * Error handler for the one-shot Room conversation read; it discards the throwable and does
 * nothing else.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import io.reactivex.functions.Consumer

object ConversationsLoadErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {

    }
}
