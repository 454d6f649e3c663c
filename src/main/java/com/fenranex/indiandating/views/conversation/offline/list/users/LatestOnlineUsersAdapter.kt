/*
 * Supplies DiscoveryUser rows to a RecyclerView, with change detection from
 * LatestOnlineUsersDiffCallback. Each row comes from one layout, and binding is handed to
 * BindOnlineUserRunnable, posted to the row's view rather than run inside onBindViewHolder.
 */
package com.fenranex.indiandating.views.conversation.offline.list.users

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.indiandating.models.DiscoveryUser

class LatestOnlineUsersAdapter :
    RecyclerViewDiffAdapter<DiscoveryUser>(LatestOnlineUsersDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_latest_online_users_user, parent, false)
        return LatestOnlineUserViewHolder(view)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        if (vh is LatestOnlineUserViewHolder) {
            val discoveryUser = getItem(position)
            vh.bind(discoveryUser)
        }
    }

    class LatestOnlineUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(discoveryUser: DiscoveryUser) = with(itemView) {
            // Posting defers the binding work to the view's UI-thread message queue.
            post(BindOnlineUserRunnable(this, this@LatestOnlineUserViewHolder, discoveryUser))
        }
    }
}
