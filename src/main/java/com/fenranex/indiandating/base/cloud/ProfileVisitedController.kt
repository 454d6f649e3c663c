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
                    .map(::ProfileVisitedModel)

    /**
     * Who visited the logged user's profiles, latest visit first, a page at a time.
     */
    fun find(page: Int): Single<List<ProfileVisitedModel>> =
            RxTask.single(ParseCloud.callFunctionInBackground<List<Map<String, Any?>>>("findProfileVisits", hashMapOf("page" to page)))
                    .map { visits -> visits.map(::ProfileVisitedModel) }

    /**
     * Marks the logged user's new-visit notifications seen.
     */
    fun updateAsSeen(): Single<Boolean> =
            RxTask.single(ParseCloud.callFunctionInBackground<Boolean>("updateProfileVisitsAsSeen", HashMap<String, Any>()))
}
