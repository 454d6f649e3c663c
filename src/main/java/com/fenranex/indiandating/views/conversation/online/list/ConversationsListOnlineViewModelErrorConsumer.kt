package com.fenranex.indiandating.views.conversation.online.list

import io.reactivex.functions.Consumer

/**
 * Passed as the error callback, so a failed load is not rethrown by RxJava. Errors end here.
 */
internal object ConversationsListOnlineViewModelErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        this.onError(error)
    }

    private fun onError(error: Throwable) {

    }
}
