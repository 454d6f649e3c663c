/*
 * Builds and shows one spotlight intro that points at a given view, with white heading and
 * subheading text over a coloured mask. The usageId is the key the library uses to show this intro
 * only once.
 */
package com.fenranex.indiandating.libs

import android.graphics.Color
import android.view.View
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.wooplr.spotlight.SpotlightView

/**
 * One-time spotlight intros shared by several screens.
 */
object SpotlightHelper {

    @JvmStatic
    fun showUploadNewProfilePhotoSpotlight(activity: BaseActivity, view: View): SpotlightView? {
        // Durations are in milliseconds. The intro can be dismissed by touch, by Back or after it
        // is shown. The returned view may be null.
        return SpotlightView.Builder(activity)
            .fadeinTextDuration(300)
            .lineAnimDuration(300)
            .introAnimationDuration(300)
            .performClick(true)
            .headingTvColor(Color.parseColor("#FFFFFF"))
            .headingTvSize(32)
            .subHeadingTvColor(Color.parseColor("#FFFFFF"))
            .subHeadingTvSize(16)
            .headingTvText(activity.getString(R.string.upload_a_new_profile_photo))
            .subHeadingTvText(activity.getString(R.string.use_this_button_to_upload_a_new_profile_photo))
            .maskColor(Color.parseColor("#DCD32F2F"))
            .target(view)
            .lineAndArcColor(Color.parseColor("#536DFE"))
            .dismissOnTouch(true)
            .enableDismissAfterShown(true)
            .dismissOnBackPress(true)
            .usageId("IntroUploadNewProfilePhoto")
            .show()
    }
}
