/*
 * RxJava consumer for Throwable values that forwards each error to handleError.
 */
package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

internal class UpdateLastSeenErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {

    }

    companion object {
        /**
         * Shared instance; the consumer has no fields, so one copy suffices.
         */
        val instance = UpdateLastSeenErrorConsumer()
    }
}
