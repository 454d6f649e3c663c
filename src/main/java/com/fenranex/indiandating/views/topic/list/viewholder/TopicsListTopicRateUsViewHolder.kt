/*
 * Holds the views of a rate-us row in the topics list and fills them in bind. bind loads a fixed
 * image, sets the body text and gives both buttons one shared RateUsClickAdapter, which tells the
 * listener which button was tapped.
 */
package com.fenranex.indiandating.views.topic.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter

class TopicsListTopicRateUsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val bodyTextView: TextView = view.findViewById(R.id.bodyTextView)
    val previewImageView: ImageView = view.findViewById(R.id.previewImageView)
    val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
    val noRateButton: RelativeLayout = view.findViewById(R.id.noRateButtonRelativeLayout)
    val rateButton: RelativeLayout = view.findViewById(R.id.rateButtonRelativeLayout)

    fun bind(context: BaseActivity, fullLinearRecyclerViewAdapter: FullLinearRecyclerViewAdapter?, position: Int?, onRateUsClickListener: OnRateUsClickListener?) {

        Image.load(context, R.drawable.image_rate_us, previewImageView)
        // The string resource contains a {app_name} placeholder, which is replaced with the
        // app_name string.
        val rateUsBody = context.getString(R.string.if_you_like_app_give_us_a_moment_and_give_us_five_stars_on_google_play).replace("{app_name}", context.getString(R.string.app_name))
        bodyTextView.text = rateUsBody
        // One adapter can serve both buttons because it tells them apart by view id; with a null
        // listener, taps do nothing.
        val rateUsClickAdapter = RateUsClickAdapter(onRateUsClickListener)
        rateButton.setOnClickListener(rateUsClickAdapter)
        noRateButton.setOnClickListener(rateUsClickAdapter)

    }

    /**
     * For callers without a list adapter or position; both are passed on as null.
     */
    fun bind(context: BaseActivity, onRateUsClickListener: OnRateUsClickListener?) {
        bind(context, null, null, onRateUsClickListener)
    }

    interface OnRateUsClickListener {
        fun onRateClicked(rate: Boolean)
    }

}
