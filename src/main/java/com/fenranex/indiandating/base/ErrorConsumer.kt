/*
 * Adapts an RxJava error into a SuccessCallback failure: any Throwable is wrapped in a
 * ParseException and handed to the callback, if one was given.
 */
package com.fenranex.indiandating.base

import com.parse.ParseException
import com.fenranex.indiandating.interfaces.SuccessCallback
import io.reactivex.functions.Consumer

internal class ErrorConsumer(private val callback: SuccessCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        notifyError(error)
    }

    fun notifyError(e: Throwable) {
        callback?.success(ParseException(e))
    }
}
