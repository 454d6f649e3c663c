/*
 * Error handler for the location upload; it unwraps the throwable and ignores it.
 */
package com.fenranex.indiandating.views.home.sections

import io.reactivex.functions.Consumer

internal object LocationUpdateErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        onLocationUpdateError(e!!)
    }

    private fun onLocationUpdateError(e: Throwable) {
    }
}
