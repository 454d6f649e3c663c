/*
 * Hosts a ProfileVisitedListFragment under a toolbar with a back arrow and a fixed title.
 */
package com.fenranex.indiandating.views.user.profilevisited

import android.content.Intent
import android.os.Bundle
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import kotlinx.android.synthetic.main.activity_profile_visited_list.*

/**
 * Visits to my profile on a screen of their own, opened from a new-visit notification.
 */
class ProfileVisitedListActivity : BaseActivity() {

    companion object {
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, ProfileVisitedListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_visited_list)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = getString(R.string.visits_to_my_profile)
        // On recreation the fragment manager restores the fragment already added under this tag,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, ProfileVisitedListFragment.newInstance(), ProfileVisitedListFragment.TAG).commit()
        }
    }
}
