package com.fenranex.indiandating.libs.fivestars

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application

/**
 * Asks the user for one to five stars. Four or five open the app's page on Google Play; fewer ask
 * what could be better, and the written answer goes to onFeedback.
 *
 * @param themeResId the dialog's theme, 0 for the activity's.
 */
class FiveStars(private val activity: Activity, private val themeResId: Int) {

    private var disableNoButton = false
    private var cancelable = true
    private var disableLaterButton = false
    private var listener: FiveStarsListener? = null

    fun setDisableNoButton(disable: Boolean) = apply { disableNoButton = disable }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setDisableLaterButton(disable: Boolean) = apply { disableLaterButton = disable }

    fun setFiveStarsListener(listener: FiveStarsListener) = apply { this.listener = listener }

    fun show() {
        val ratingBar = RatingBar(activity).apply {
            numStars = 5
            stepSize = 1f
        }
        val feedbackEditText = EditText(activity).apply {
            setHint(R.string.tell_us_what_we_can_do_better)
            visibility = View.GONE
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(feedbackEditText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val builder = AlertDialog.Builder(activity, themeResId)
            .setTitle(R.string.how_would_you_rate_us)
            .setView(content)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { listener?.onDismiss() }
        if (!disableNoButton) builder.setNegativeButton(android.R.string.no, null)
        if (!disableLaterButton) builder.setNeutralButton(R.string.later, null)
        val dialog = builder.show()

        // The dialog stays up until there are stars, and, below four, until the user has written.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val stars = ratingBar.rating.toInt()
            if (stars > 0 && feedbackEditText.visibility == View.GONE) {
                listener?.onPositiveButtonClick()
                listener?.onReview(stars)
                if (stars >= 4) {
                    openStore()
                    dialog.dismiss()
                } else {
                    feedbackEditText.visibility = View.VISIBLE
                }
            } else if (feedbackEditText.text.isNotBlank()) {
                listener?.onFeedback(feedbackEditText.text.toString().trim())
                dialog.dismiss()
            }
        }
    }

    private fun openStore() {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    interface FiveStarsListener {
        fun onFeedback(feedback: String)
        fun onReview(stars: Int)
        fun onPositiveButtonClick()
        fun onDismiss()
    }

    companion object {
        private const val KEY_SHOWN = "fiveStarsShown"

        private val preferences
            get() = Application.getInstance().getSharedPreferences("fiveStars", Context.MODE_PRIVATE)

        fun setAsShown() {
            preferences.edit().putBoolean(KEY_SHOWN, true).apply()
        }

        fun isAlreadyShown(): Boolean = preferences.getBoolean(KEY_SHOWN, false)
    }
}
