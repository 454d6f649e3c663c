/*
 * Shows a four-slide intro built on AppIntro, where each slide is a WelcomeIntroFragment with its
 * own caption and image. The companion's open starts the intro for a result, unless the shared
 * preference says it was already shown. Skip and done both go through finishIntro, which sets that
 * flag and closes the screen, so later calls to open without force return early.
 */
package com.fenranex.indiandating.views.intro.welcome

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.github.paolorotolo.appintro.AppIntro
import com.fenranex.indiandating.R
import com.fenranex.indiandating.libs.SharedPreferencesHelper

class WelcomeIntroActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showStatusBar(false)

        // Slides appear in the order they are added, and all four share the same grey background.
        addSlide(WelcomeIntroFragment.newInstance(getString(R.string.find_out_if_you_like_someone_that_likes_you), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_match))
        addSlide(WelcomeIntroFragment.newInstance(getString(R.string.swipe_to_the_right_if_you_like_who_you_see), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_yes))
        addSlide(WelcomeIntroFragment.newInstance(getString(R.string.swipe_to_the_left_if_you_pass), Color.parseColor("#979797"), R.drawable.home_intro_welcome_swipe_no))
        addSlide(WelcomeIntroFragment.newInstance(getString(R.string.tap_on_a_user_photo_to_see_their_profile_and_learn_more_about_them), Color.parseColor("#979797"), R.drawable.home_intro_welcome_profile))
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finishIntro()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finishIntro()
    }

    private fun finishIntro() {
        // The caller gets RESULT_CLOSED under WELCOME_INTRO_REQUEST_CODE whether the user skipped
        // or finished.
        this.setResult(RESULT_CLOSED)
        // Once this flag is stored, the next open(activity) call without force returns without
        // starting anything.
        SharedPreferencesHelper.getInstance().setIsWelcomeIntroShown(true)
        finish()
    }

    companion object {
        var WELCOME_INTRO_REQUEST_CODE = 1004
        var RESULT_CLOSED = 1005

        @JvmOverloads
        fun open(activity: Activity, force: Boolean = false) {
            if (!force) {
                val preferencesHelper = SharedPreferencesHelper.getInstance()
                if (preferencesHelper.isWelcomeIntroShown) {
                    return
                }
            }
            val intent = Intent(activity, WelcomeIntroActivity::class.java)
            activity.startActivityForResult(intent, WELCOME_INTRO_REQUEST_CODE)
        }
    }
}
