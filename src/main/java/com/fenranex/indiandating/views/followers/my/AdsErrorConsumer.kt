/*
 * Handles errors from the should-show-ads request by forwarding each throwable to onError, through
 * one shared instance.
 */
package com.fenranex.indiandating.views.followers.my

import io.reactivex.functions.Consumer

internal class AdsErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        onError(throwable)
    }

    fun onError(e: Throwable) {

    }

    companion object {
        val instance = AdsErrorConsumer()
    }
}
