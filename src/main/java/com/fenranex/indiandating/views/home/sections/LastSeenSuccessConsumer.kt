package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Stateless singleton. RxJava 2 never emits null, so the !! holds.
 */
internal object LastSeenSuccessConsumer : Consumer<Boolean> {
    override fun accept(success: Boolean?) {
        onLastSeenUpdated(success!!)
    }

    private fun onLastSeenUpdated(success: Boolean) {
    }
}
