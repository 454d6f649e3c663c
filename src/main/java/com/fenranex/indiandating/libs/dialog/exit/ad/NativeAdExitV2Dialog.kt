/*
 * For an ad to appear, load must run before show. load checks on an io thread whether ads are
 * allowed, then on the main thread stores the answer and starts loading the native ad. show builds
 * a new container each time and fills it only if the check has already answered true. A failed
 * check is swallowed and leaves showAd false.
 */
package com.fenranex.indiandating.libs.dialog.exit.ad

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Asks on Back whether to leave the app; a native ad above the question unless the user gets no
 * ads. Yes finishes the activity.
 */
class NativeAdExitV2Dialog(private val activity: Activity) {
    private val nativeAd = NativeAd(activity, NativeAd.Size.SIZE_320)
    private var showAd = false

    fun load() {
        AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showAd = it
                if (it) nativeAd.load(null)
            }, {})
    }

    fun show() {
        val container = LinearLayout(activity)
        if (showAd) nativeAd.show(container)
        AlertDialog.Builder(activity)
            .setView(container)
            .setMessage(R.string.do_you_want_to_leave_the_app)
            .setPositiveButton(R.string.yes) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
