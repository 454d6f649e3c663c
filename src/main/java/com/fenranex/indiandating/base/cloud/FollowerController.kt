package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.FollowerModel
import com.parse.ParseCloud
import io.reactivex.Single
import rx.bolts2.RxTask

/**
 * Following other users' profiles, through the server's cloud functions. Each request is sent when
 * the returned Single is subscribed.
 */
object FollowerController {

    fun create(userInfoId: String): Single<Boolean> = call("followUser", userInfoId)

    fun delete(userInfoId: String): Single<Boolean> = call("unfollowUser", userInfoId)

    fun exists(userInfoId: String): Single<Boolean> = call("isFollowing", userInfoId)

    /**
     * Who follows the logged user, newest first, a page at a time.
     */
    fun findMyFollowers(page: Int): Single<List<FollowerModel>> =
            RxTask.single(ParseCloud.callFunctionInBackground<List<Map<String, Any?>>>("findMyFollowers", hashMapOf("page" to page)))
                    .map { followers -> followers.map { FollowerModel(it) } }

    private fun call(name: String, userInfoId: String): Single<Boolean> =
            RxTask.single(ParseCloud.callFunctionInBackground<Boolean>(name, hashMapOf("userInfoId" to userInfoId)))
}
