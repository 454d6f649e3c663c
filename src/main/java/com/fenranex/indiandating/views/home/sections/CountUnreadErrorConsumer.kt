/*
 * RxJava error consumer that passes each received Throwable on to handleError.
 */
package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

internal class CountUnreadErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {

    }

    companion object {
        /**
         * Single shared instance, since the class holds no state.
         */
        val instance = CountUnreadErrorConsumer()
    }
}
