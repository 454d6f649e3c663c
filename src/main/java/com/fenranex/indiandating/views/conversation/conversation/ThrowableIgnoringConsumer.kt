/*
 * RxJava error Consumer whose accept drops every Throwable without logging or rethrowing.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.functions.Consumer

internal object ThrowableIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Do nothing
    }
}
