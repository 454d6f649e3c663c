package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.MatchModel
import io.reactivex.Single

/**
 * The logged user's likes and passes; a like answered by a like is a match.
 */
object MatchController {

    fun create(userInfoId: String, like: Boolean): Single<MatchModel> =
        portalFunction<Map<*, *>>("createMatch", "userInfoId" to userInfoId, "like" to like).map(::MatchModel)

    fun find(page: Int): Single<List<MatchModel>> = find(page, 20)

    /**
     * The user's matches, newest first.
     */
    fun find(page: Int, limit: Int): Single<List<MatchModel>> =
        portalFunction<List<Map<*, *>>>("findMatches", "page" to page, "limit" to limit).map { it.map(::MatchModel) }

    /**
     * Who liked the logged user and is not a match yet, newest first; premium users only.
     */
    fun findLikedMe(page: Int): Single<List<MatchModel>> =
        portalFunction<List<Map<*, *>>>("findLikedMe", "page" to page).map { it.map(::MatchModel) }

    fun updateLastSeenAt(): Single<Boolean> = portalFunction("updateMatchesLastSeenAt")

    /**
     * Matches made since the last updateLastSeenAt.
     */
    fun unseenCount(): Single<Int> = portalFunction<Number>("countUnseenMatches").map { it.toInt() }
}
