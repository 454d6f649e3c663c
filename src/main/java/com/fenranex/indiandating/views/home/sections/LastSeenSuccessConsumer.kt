package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Success handler for the last-seen update; receives the Boolean on main.
 * Stateless singleton. RxJava 2 never emits null, so the !! holds.
 */
internal object LastSeenSuccessConsumer : Consumer<Boolean> {
    override fun accept(success: Boolean?) {
        onLastSeenUpdated(success!!)
    }

    // The result is ignored.
    private fun onLastSeenUpdated(success: Boolean) {
    }
}
