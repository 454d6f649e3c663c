/*
 * Checks an Apollo response in two forms, one returning a Single and one throwing, with GraphQL
 * errors checked before null data.
 */
package com.fenranex.indiandating.inlines

import com.apollographql.apollo.api.Response
import io.reactivex.Single

fun <T> Response<T>.checkErrorsAsync(): Single<T>{
    if (errors().isNotEmpty()) {
        // Error texts are joined with the default separator, e.g. errors A and B give "A, B".
        val errorMessage: String = errors()
            .map { it.toString() }
            .joinToString(transform = { it })

        return Single.error(Exception(errorMessage))
    }
    if (data() == null) {
        return Single.error(Exception("Response data is null"))
    }

    return Single.just(data()!!)
}

fun <T> Response<T>.checkErrors(): T {
    if (errors().isNotEmpty()) {
        val errorMessage: String = errors()
            .map { it.toString() }
            .joinToString(transform = { it })

        throw Exception(errorMessage)
    }
    if (data() == null) {
        throw Exception("Response data is null")
    }

    return data()!!
}
