package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseGraphql
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.models.NewUserInfo
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.rest.query.RestGetUserInfoId
import io.reactivex.Single

/**
 * Graphql controller dealing with [UserInfo].
 */
object UserInfoController {

    /**
     * Missing response data is reported as not blocked, so a failed lookup and a clear result look
     * the same to callers.
     */
    fun isBlocked(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo()
                .flatMap(IsBlockedQueryFunction(targetUserInfoId))
                .flatMap(IsBlockedResultMapper)
    }

    fun blockUser(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo()
                .flatMap(BlockUserMutationFunction(targetUserInfoId))
                .flatMap(BlockUserResultMapper)
    }

    /**
     * Two steps: find this user's UserInfo in the current portal, then block by its objectId. The
     * portal is awaited here and again inside fetchUserInfo.
     */
    fun blockUserByUserId(userId: String): Single<Boolean> {
        return Application.instance.portalAsync.flatMap(FetchUserInfoForPortal(userId))
                .flatMap(BlockUserByInfo)
    }

    fun unblockUser(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo()
                .flatMap(UnblockUserMutationFunction(targetUserInfoId))
                .flatMap(UnblockUserResultMapper)
    }

    fun unblockUserByUserId(userId: String): Single<Boolean> {
        return Application.instance.portalAsync.flatMap(UnblockUserFetchUserInfo(userId))
                .flatMap(UnblockUserByInfo)
    }

    internal fun fetchUserInfo(userId: String): Single<UserInfo> {
        return Application.instance.portalAsync.flatMap(QueryUserInfoForPortal(userId))
    }

    /**
     * With reload false and a cached id present, no request is made. The cached id is not keyed by
     * userId or objectId, so it is returned whatever the arguments are.
     */
    internal fun resolveUserInfoId(userId: String, objectId: String, reload: Boolean): Single<String> {
        // Read from cache
        val helper = SharedPreferencesHelper.getInstance()
        val userInfoId = helper.getUserInfoId()

        if (reload || (userInfoId == null)) {
            val restQuery = RestGetUserInfoId(userId, objectId)
            val userInfoIdQuery = restQuery.execute()
            // The cache is written only after a successful fetch. A failed request leaves the
            // previous value in place.
            return userInfoIdQuery.doAfterSuccess(SaveUserInfoIdConsumer)
        } else {
            return Single.just(userInfoId)
        }
    }

    /**
     * Get the UserInfo ID for a User within the current Portal
     *
     * @param userId String ID of the User model
     *
     * @return Single<String> for the UserInfo objectId
     */
    fun getUserInfoId(userId: String, reload: Boolean = false): Single<String> {
        return Application.instance.portalAsync.flatMap(FetchUserInfoIdWithReload(userId, reload))
    }

    /**
     * Get the UserInfo ID for another User within the current Portal, without using the cache
     *
     * @param userId String ID of the User model
     *
     * @return Single<String> for the UserInfo objectId
     */
    fun getOtherUserInfoId(userId: String): Single<String> {
        // Always goes to REST and never reads or writes the cache, so the stored id for the
        // current user is left untouched.
        return Application.instance.portalAsync.flatMap(FetchUserInfoIdForPortal(userId))
    }

    /**
     * Unlike the boolean calls, this one fails when data is missing.
     */
    fun my(): Single<NewUserInfo> {
        return BaseGraphql.apollo().flatMap(MyUserInfoQueryFunction)
                .flatMap(MyUserInfoResultMapper)
    }
}
