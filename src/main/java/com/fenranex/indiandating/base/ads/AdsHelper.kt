package com.fenranex.indiandating.base.ads

import com.fenranex.indiandating.models.User
import io.reactivex.Single

object AdsHelper {

    /**
     * Ads are shown unless the logged user is premium on the server's record of its UserInfo.
     * Logged out, they are shown.
     */
    @JvmStatic
    fun shouldShowAdsAsync(): Single<Boolean> =
        User.getLoggedUser()?.userInfoAsync?.map { !it.isPremium } ?: Single.just(true)
}
