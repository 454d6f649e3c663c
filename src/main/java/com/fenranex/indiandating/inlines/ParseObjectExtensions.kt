/*
 * Wraps Parse background tasks as RxJava Singles through RxTask and compares objects by objectId.
 */
package com.fenranex.indiandating.inlines

import com.parse.ParseObject
import io.reactivex.Single
import rx.bolts2.RxTask

/**
 * onSuccess maps the save result to the object itself, so subscribers receive the saved instance.
 */
fun <T : ParseObject> T.saveAsync(): Single<T> = RxTask.single(this.saveInBackground().onSuccess { this })

fun <T : ParseObject> T.saveEventuallyAsync(): Single<Void> = RxTask.single(this.saveEventually())

fun <T : ParseObject> T.fetchAsync(): Single<T> = RxTask.single(this.fetchInBackground())

fun <T : ParseObject> T.isSameObject(item: T?): Boolean {
    if (item == null) return false
    return this.objectId == item.objectId
}
