/*
 * Models one row of the matches list, holding either a match or a native ad. type tells which of
 * the two fields is set, and the adapter uses it to choose the view type and the binding.
 */
package com.fenranex.indiandating.views.home.sections.fragments.notifications.matches

import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.models.MatchModel

class MatchesListItem {

    enum class Type {
        MATCH, NATIVE_AD
    }

    var type: Type = Type.MATCH

    var nativeAd: NativeAd? = null
    var match: MatchModel? = null

    constructor(nativeAd: NativeAd) {
        this.type = Type.MATCH
        this.nativeAd = nativeAd
        this.type = Type.NATIVE_AD
    }

    constructor(match: MatchModel) {
        this.type = Type.MATCH
        this.match = match
        this.type = Type.MATCH
    }

}
