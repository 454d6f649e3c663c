/*
 * Shared RxJava error consumer that discards every Throwable it receives.
 */
package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

internal val ErrorConsumer = Consumer<Throwable> { handleError(it) }

// Errors are ignored.
private fun handleError(e: Throwable) {
}
