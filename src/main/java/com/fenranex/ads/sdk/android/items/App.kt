/*
 * Mutable holder for one advertised item's title, description, call-to-action text, logo, store
 * and direct links, ad id and two banner detail lines; the init block turns isApp on for each new
 * instance.
 */
package com.fenranex.ads.sdk.android.items

class App {
    var isApp = false
    var title: String? = null
    var description: String? = null
    var ctaTitle: String? = null

    var logoImageUrl: String? = null
    var logoHasAlpha = false
    var marketUrl: String? = null
    var directUrl: String? = null
    var adId: String? = null

    var bannerDetailLine1: String? = null
    var bannerDetailLine2: String? = null

    init {
        this.isApp = true
    }

}
