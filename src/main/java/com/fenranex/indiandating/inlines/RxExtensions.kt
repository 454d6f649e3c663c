/*
 * Infix helpers attach schedulers to RxJava streams, as in "single with provider", and a helper
 * adapts a Completable into a Single.
 */
package com.fenranex.indiandating.inlines

import com.fenranex.indiandating.rx.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

infix fun <T> Single<T>.with(schedulerProvider: SchedulerProvider): Single<T> {
    // subscribeOn applies upstream wherever it is placed, so work starts on the io() scheduler
    // while observeOn delivers results on ui().
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

infix fun Completable.with(schedulerProvider: SchedulerProvider): Completable {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

infix fun <T> PublishSubject<T>.with(schedulerProvider: SchedulerProvider): Observable<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

infix fun <T> Observable<T>.with(schedulerProvider: SchedulerProvider): Observable<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

infix fun <T> Flowable<T>.with(schedulerProvider: SchedulerProvider): Flowable<T> {
    return observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

/**
 * Completion becomes true and any error becomes false, so the error itself is discarded and the
 * Single never fails.
 */
fun Completable.toSingle(): Single<Boolean> {
    return toSingleDefault(true)
        .onErrorReturnItem(false)
}
