package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

/**
 * Success handler for the last-seen update; receives the Boolean on main.
 */
internal val LastSeenSuccessConsumer = Consumer<Boolean> { handleResult(it) }

// The result is ignored.
internal fun handleResult(b: Boolean) {
}
