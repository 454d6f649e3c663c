/*
 * Receives failures of ProfileFragment's profile-visit request and drops them without telling the
 * user.
 */
package com.fenranex.indiandating.views.user.profile.viewpager

import io.reactivex.functions.Consumer

internal object ProfileVisitedErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // ignore
    }

}
