package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.FeedPostModel
import com.parse.ParseCloud
import io.reactivex.Single
import rx.bolts2.RxTask

/**
 * Feed posts of the logged user and of the users they follow, through the server's cloud functions.
 */
object FeedPostController {

    /**
     * The logged user's wall: their posts and those of whom they follow, newest first, a page at a
     * time.
     */
    fun findMyWallFeedPosts(page: Int): Single<List<FeedPostModel>> =
            RxTask.single(ParseCloud.callFunctionInBackground<List<Map<String, Any?>>>("findMyWallFeedPosts", hashMapOf("page" to page)))
                    .map { posts -> posts.map { FeedPostModel(it) } }

    fun find(feedPostId: String): Single<FeedPostModel> =
            RxTask.single(ParseCloud.callFunctionInBackground<Map<String, Any?>>("findFeedPost", hashMapOf("feedPostId" to feedPostId)))
                    .map { FeedPostModel(it) }
}
