/*
 * Binds the my-followers list: each row is a MyFollowersListItem whose follower is shown through a
 * MyFollowersItemViewHolder inflated from item_my_followers_item.
 */
package com.fenranex.indiandating.views.followers.my

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter

/**
 * My followers, a MyFollowersListItem a row.
 */
class MyFollowersListAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            MyFollowersItemViewHolder(activity, LayoutInflater.from(parent.context).inflate(R.layout.item_my_followers_item, parent, false))

    /**
     * Every item must be a MyFollowersListItem and every holder the one made in
     * onCreateViewHolder; any other type fails the casts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyFollowersItemViewHolder).bind((items[position] as MyFollowersListItem).follower)
    }
}
