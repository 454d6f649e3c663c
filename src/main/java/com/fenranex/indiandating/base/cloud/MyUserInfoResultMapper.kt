/*
 * Unwraps the my-user-info response down to its full-fields fragment and wraps it in a NewUserInfo
 * for UserInfoController.my.
 */
package com.fenranex.indiandating.base.cloud

import com.apollographql.apollo.api.Response
import com.fenranex.indiandating.models.NewUserInfo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoMyQuery

internal object MyUserInfoResultMapper :
    Function<Response<UserInfoMyQuery.Data>, Single<NewUserInfo>> {
    override fun apply(it: Response<UserInfoMyQuery.Data>): Single<NewUserInfo> {
        return it.data()
            ?.getMyUserInfo
            ?.fragments
            ?.userInfoFullFieldsFragment
            ?.run { Single.just(NewUserInfo(this)) }
            ?: run {
                // A null at any step, from data to fragment, fails the Single instead.
                Single.error(Exception("Data is null"))
            }
    }

}
