/*
 * Bridges a callback-based Apollo call into a suspending function that returns the checked
 * response data or throws the failure.
 */
package com.fenranex.indiandating.inlines

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun <T> ApolloCall<T>.toCoroutine(): T {
    return suspendCoroutine { continuation ->
        this.enqueue(object : ApolloCall.Callback<T>() {
            override fun onFailure(e: ApolloException) {
                continuation.resumeWithException(e)
            }

            // Errors raised by checkErrors are caught so they reach the suspended caller as an
            // exception instead of escaping the callback.
            override fun onResponse(response: Response<T>) {
                try {
                    continuation.resume(response.checkErrors())
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
        })
    }
}
