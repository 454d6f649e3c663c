/*
 * Inflates the tab layout once, with no parent, and exposes it to be used as a tab's custom view.
 * The setters write into its title and badge text views.
 */
package com.fenranex.indiandating.libs.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.fenranex.indiandating.R
import kotlinx.android.synthetic.main.view_white_tab_badge.view.*

/**
 * A tab's custom view: its title in white and a count badge, hidden at 0.
 */
class WhiteTabBadgeView(context: Context) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.view_white_tab_badge, null)

    fun setTabTitle(resId: Int) {
        view.tabTitleTextView.setText(resId)
    }

    fun setTabTitle(text: String) {
        view.tabTitleTextView.text = text
    }

    fun setBadge(count: Int) {
        view.tabBadgeTextView.text = count.toString()
        // Zero or negative counts take the badge out of the layout. For example, 3 shows "3" and 0
        // hides it.
        view.tabBadgeTextView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
