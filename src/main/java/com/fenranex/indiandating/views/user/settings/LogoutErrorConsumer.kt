/*
 * Shared Rx error consumer for the logout path; each error goes to onError, which does nothing.
 */
package com.fenranex.indiandating.views.user.settings

import io.reactivex.functions.Consumer

internal class LogoutErrorConsumer : Consumer<Throwable> {
    companion object {
        val instance = LogoutErrorConsumer()
    }

    override fun accept(t: Throwable) {
        onError(t)
    }

    // Errors are ignored.
    fun onError(e: Throwable) {
    }
}
