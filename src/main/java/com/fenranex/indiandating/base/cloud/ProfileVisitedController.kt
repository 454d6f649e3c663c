package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.ProfileVisitedModel
import com.parse.ParseCloud
import io.reactivex.Single
import rx.bolts2.RxTask

object ProfileVisitedController {

    /**
     * Records the logged user's visit to another user's profile; one's own profile is refused.
     */
    fun create(userInfoId: String): Single<ProfileVisitedModel> =
            RxTask.single(ParseCloud.callFunctionInBackground<Map<String, Any?>>("createProfileVisited", hashMapOf("userInfoId" to userInfoId)))
                    .map { ProfileVisitedModel(it["id"] as String) }
}
