package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.PhotoModel
import com.parse.ParseCloud
import io.reactivex.Single
import rx.bolts2.RxTask

object PhotoController {

    /**
     * The profile photos of a UserInfo's user, newest first, a page at a time.
     */
    fun findProfilePhotos(userInfoId: String, page: Int): Single<List<PhotoModel>> =
            RxTask.single(ParseCloud.callFunctionInBackground<List<Map<String, Any?>>>("findProfilePhotos", hashMapOf("userInfoId" to userInfoId, "page" to page)))
                    .map { photos -> photos.map { PhotoModel(it["id"] as String, it["originalUrl"] as String?, it["thumbnailUrl"] as String?) } }
}
