/*
 * Backs a ViewPager with a replaceable list of fragment and title pairs. getItem, getCount and
 * getPageTitle read that list by position.
 */
package com.fenranex.indiandating.libs.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments, each with its tab title.
 */
@Suppress("DEPRECATION")
class TabsViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    class Item(val fragment: Fragment, val title: String)

    private val items = ArrayList<Item>()

    fun updateDataSet(items: List<Item>) {
        /**
         * Replaces the whole list and then notifies the pager, so count and titles never mix old
         * and new entries.
         */
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title
}
