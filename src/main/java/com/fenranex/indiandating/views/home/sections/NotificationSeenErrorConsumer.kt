/*
 * Error consumer for the seen-marking request; it ignores every Throwable.
 */
package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

internal val NotificationSeenErrorConsumer = Consumer<Throwable> { handleError(it) }

// Errors are ignored.
private fun handleError(e: Throwable) {
}
