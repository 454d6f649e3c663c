package com.fenranex.indiandating.base.ads.nativead

class NativeAd {
    enum class Size { SIZE_100, SIZE_132, SIZE_320, SIZE_400 }
}
