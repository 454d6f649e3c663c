package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Error handler for the last-seen update, so failures are not rethrown.
 */
internal val LastSeenErrorConsumer = Consumer<Throwable> { handleError(it) }

// Errors are ignored.
private fun handleError(e: Throwable) {
}
