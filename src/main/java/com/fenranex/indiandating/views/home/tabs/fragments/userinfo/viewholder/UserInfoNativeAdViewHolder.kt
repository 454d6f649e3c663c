/*
 * Holds a list row whose layout must contain a nativeAdContainer LinearLayout, looked up once when
 * the holder is built.
 */
package com.fenranex.indiandating.views.home.tabs.fragments.userinfo.viewholder

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenranex.indiandating.R

class UserInfoNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nativeAdContainer: LinearLayout = view.findViewById(R.id.nativeAdContainer)
}
