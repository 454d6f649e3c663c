/*
 * Posts the user id and portal id to the get-user-info-id endpoint and emits the "id" parsed from
 * the reply. Nothing is sent until the Single is subscribed.
 */
package com.fenranex.indiandating.rest.query

import com.fenranex.indiandating.rest.RestService
import io.reactivex.Single

class RestGetUserInfoId(private val userId: String,
                        private val portalId: String) : RestService("get-user-info-id") {

    fun execute(): Single<String> {
        return post(
                hashMapOf(
                        "userId" to userId,
                        "portalId" to portalId)
        ).flatMap {
            getIdFromData(it)
        }
    }
}
