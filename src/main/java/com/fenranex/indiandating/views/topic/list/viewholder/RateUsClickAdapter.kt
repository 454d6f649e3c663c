/*
 * Forwards clicks from the two rate-us buttons to an optional listener, passing true for the rate
 * button and false for the no-rate button.
 */
package com.fenranex.indiandating.views.topic.list.viewholder

import android.view.View
import com.fenranex.indiandating.R

internal class RateUsClickAdapter(private val listener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener?) : View.OnClickListener {

    override fun onClick(view: View) {

        if (view.id == R.id.rateButtonRelativeLayout) {
            listener?.onRateClicked(true)
        }
        else if (view.id == R.id.noRateButtonRelativeLayout) {
            listener?.onRateClicked(false)
        }

    }

}
