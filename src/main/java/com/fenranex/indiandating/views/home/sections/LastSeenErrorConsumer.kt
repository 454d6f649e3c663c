package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Stateless singleton. RxJava 2 passes a non-null Throwable, so the !! holds.
 */
internal object LastSeenErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        onLastSeenError(e!!)
    }

    private fun onLastSeenError(e: Throwable) {
    }
}
