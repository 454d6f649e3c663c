package com.fenranex.indiandating.libs

import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import io.reactivex.Single

/**
 * The app's Parse cloud functions. Each function is named like its method here; objects are sent
 * by objectId.
 */
object ParseCloudFunction {

    /**
     * Sets one field of the caller's own UserInfo; a null value unsets it.
     */
    fun updateSettings(userInfo: UserInfo, field: String, value: Any?, callback: FunctionCallback<HashMap<*, *>>) {
        ParseCloud.callFunctionInBackground("updateSettings", hashMapOf("userInfoId" to userInfo.objectId, "field" to field, "value" to value), callback)
    }

    fun updateSettingsAsync(userInfo: UserInfo, field: String, value: Any): Single<Any> {
        return Single.create { emitter ->
            updateSettings(userInfo, field, value, FunctionCallback { result, e ->
                if (e != null) emitter.onError(e) else emitter.onSuccess(result)
            })
        }
    }

    /**
     * Fills in the logged-in user and their UserInfo in the portal; a null portalId means the app's
     * default portal.
     */
    fun createUserByData(email: String?, displayName: String?, firstName: String?, lastName: String?, gender: String?, age: Int, portalId: String?, callback: FunctionCallback<User>) {
        ParseCloud.callFunctionInBackground("createUserByData", hashMapOf("email" to email, "displayName" to displayName, "firstName" to firstName,
                "lastName" to lastName, "gender" to gender, "age" to age, "portalId" to portalId), callback)
    }

    fun countOnlineUsers(callback: FunctionCallback<Int>) {
        ParseCloud.callFunctionInBackground("countOnlineUsers", HashMap<String, Any>(), callback)
    }

    fun toggleBanUser(userId: String?, callback: FunctionCallback<UserInfo>) {
        ParseCloud.callFunctionInBackground("toggleBanUser", hashMapOf("userId" to userId), callback)
    }

    fun findBannedUsers(page: Int, callback: FunctionCallback<List<UserInfo>>) {
        ParseCloud.callFunctionInBackground("findBannedUsers", hashMapOf("page" to page), callback)
    }

    /**
     * Gives a list of [Report]; a null type gives every type.
     */
    @JvmStatic
    fun findReports(page: Int, type: String?, callback: FunctionCallback<Any>) {
        ParseCloud.callFunctionInBackground("findReports", hashMapOf("page" to page, "type" to type), callback)
    }
}
