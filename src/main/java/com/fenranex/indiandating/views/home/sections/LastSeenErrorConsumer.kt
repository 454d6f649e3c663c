package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Error handler for the last-seen update, so failures are not rethrown.
 * Stateless singleton. RxJava 2 passes a non-null Throwable, so the !! holds.
 */
internal object LastSeenErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        onLastSeenError(e!!)
    }

    // Errors are ignored.
    private fun onLastSeenError(e: Throwable) {
    }
}
