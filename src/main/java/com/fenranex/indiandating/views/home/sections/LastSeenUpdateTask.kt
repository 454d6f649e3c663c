/*
 * Provides a reusable task that starts the last-seen update each time it is invoked.
 */
package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.base.cloud.NotificationController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each invocation subscribes anew, runs the request on the io scheduler, delivers results on the
 * main thread and returns the Disposable to the caller.
 */
internal val LastSeenUpdateTask: () -> Disposable = {
    fun subscribeLastSeen(): Disposable {
        return NotificationController.updateLastSeenAt()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LastSeenSuccessConsumer, LastSeenErrorConsumer)
    }

    subscribeLastSeen()
}
