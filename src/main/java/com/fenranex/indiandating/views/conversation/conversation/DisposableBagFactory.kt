/*
 * Returns a new, empty RxJava CompositeDisposable on each invoke, so no two callers get the same
 * bag.
 */
package com.fenranex.indiandating.views.conversation.conversation

import io.reactivex.disposables.CompositeDisposable

internal object DisposableBagFactory : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
