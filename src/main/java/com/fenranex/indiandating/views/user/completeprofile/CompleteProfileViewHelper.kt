package com.fenranex.indiandating.views.user.completeprofile

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.libs.ViewHelper

/**
 * CompleteProfileViewHelper
 * -----------------------------
 * Responsible for handling logic for the complete profile UI state
 */
object CompleteProfileViewHelper {

    /**
     * Enabled state lives in the view's tag.
     */
    private val disabledTag: String = "disable"
    private var enabledTag: String = "enable"


    /**
     * Get the current state for the gender button
     *
     * @param view
     * @return True if is enabled otherwise false
     */
    fun isGenderEnable(view: View): Boolean {
        // Only a tag equal to "enable" counts, so a null or any other tag reads as disabled.
        return view.tag == enabledTag
    }

    /**
     * Update Gender Button State
     *
     * @param view
     * @param imageView
     */
    fun setGenderBackground(view: RelativeLayout, imageView: ImageView) {
        // Reads the tag, so the caller must set the tag before calling this.
        if (isGenderEnable(view)) {
            view.setBackgroundResource(R.drawable.background_complete_profile_circle_choose_gender_enable)
            ViewHelper.tint(imageView, R.color.colorWhite)
        } else {
            view.setBackgroundResource(R.drawable.background_complete_profile_circle_choose_gender_disable)
            ViewHelper.tint(imageView, R.color.colorBlack)
        }

    }


    /**
     * Update the background, text and icon colours of an option according to its selection state
     *
     * @param view
     * @param textView
     * @param imageView
     * @param isSelected
     */
    fun setToBackground(view: RelativeLayout, textView: TextView, imageView: ImageView, isSelected: Boolean ) {
        // Unlike the gender buttons, the selection state is passed in rather than read from the
        // tag.
        if (isSelected) {
            view.setBackgroundResource(R.drawable.background_complete_profile_rectangle_selected)
            ViewHelper.tint(imageView, R.color.colorWhite)
            textView.setTextColor(ViewHelper.getColor(R.color.colorWhite))
        } else {
            textView.setTextColor(ViewHelper.getColor(R.color.colorNewPrimaryTextColor))
            // A plain colour replaces the selected drawable background.
            view.setBackgroundColor(Color.WHITE)
            ViewHelper.tint(imageView, R.color.colorNewPrimaryTextColor)
        }
    }
}
