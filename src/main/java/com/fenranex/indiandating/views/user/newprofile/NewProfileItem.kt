/*
 * Groups the data for one profile entry: the discovered user, plus optional viewer info, native
 * ad, distance, country and city.
 */
package com.fenranex.indiandating.views.user.newprofile

import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.UserInfo

class NewProfileItem(
    val meUserInfo: UserInfo?,
    val discoveryUser: DiscoveryUser,
    val nativeAd: NativeAd?,
    val distance: Int?,
    val country: String?,
    val city: String?,
)
