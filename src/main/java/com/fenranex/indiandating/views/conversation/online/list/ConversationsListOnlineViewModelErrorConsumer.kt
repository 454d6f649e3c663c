package com.fenranex.indiandating.views.conversation.online.list

import androidx.lifecycle.MutableLiveData
import com.fenranex.indiandating.libs.Logger
import io.reactivex.functions.Consumer

/**
 * Passed as the error callback, so a failed load is not rethrown by RxJava. Each error is logged
 * and posted to errors, for the screen to show.
 */
internal class ConversationsListOnlineViewModelErrorConsumer(private val errors: MutableLiveData<Throwable>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        this.onError(error)
    }

    private fun onError(error: Throwable) {
        Logger.error(error)
        errors.postValue(error)
    }
}
