package com.fenranex.indiandating.views.user.settings.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R

/**
 * An option row of the settings lists: title, optional subtitle, and a check box or a switch.
 */
open class SettingsOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val mContainerRelativeLayout: RelativeLayout = view.findViewById(R.id.containerRelativeLayout)
    val mTitleTextView: TextView = view.findViewById(R.id.titleTextView)
    val mSubtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
    val mCheckBox: CheckBox = view.findViewById(R.id.checkBox)
    val mSwitchCompat: SwitchCompat = view.findViewById(R.id.switchCompat)
}
