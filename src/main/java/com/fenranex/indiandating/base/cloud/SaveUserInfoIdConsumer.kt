/*
 * Caches a fetched UserInfo id in SharedPreferences, which resolveUserInfoId reads back on later
 * non-reload calls.
 */
package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.libs.SharedPreferencesHelper
import io.reactivex.functions.Consumer

internal object SaveUserInfoIdConsumer : Consumer<String> {
    override fun accept(userInfoId: String?) {
        SharedPreferencesHelper.getInstance().userInfoId = userInfoId
    }
}
