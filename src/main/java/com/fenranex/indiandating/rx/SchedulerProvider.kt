/*
 * Returns the RxJava IO and computation schedulers and the Android main-thread scheduler through
 * instance methods, so callers obtain them from one object.
 */
package com.fenranex.indiandating.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider {
    fun io(): Scheduler {
        return Schedulers.io()
    }

    fun ui(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    fun computation(): Scheduler {
        return Schedulers.computation()
    }
}
