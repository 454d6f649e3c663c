/*
 * Builds and subscribes the older-conversations fetch. User info is loaded and mapped to its older
 * conversations on an io thread, then delivered on the main thread to consumers that ignore both
 * result and error. Returns null when nobody is logged in, so no subscription is made.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import com.fenranex.indiandating.models.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object OlderConversationsLoader : () -> Disposable? {
    override fun invoke(): Disposable? {
        return User.getLoggedUser()?.getUserInfoAsync()
                ?.flatMap(OlderConversationsMapper)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(OlderConversationsConsumer, OlderConversationsErrorIgnorer)
    }
}
