package com.fenranex.indiandating.views.user.profile.viewpager

import io.reactivex.functions.Consumer

/**
 * Discovery errors are dropped; the progress bar stays and no items are built.
 */
internal object DiscoveryErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // ignore
    }
}
