/*
 * Shows one profile page per user info id, in the order the caller gives, and keeps the toolbar
 * title in step with the profile on screen. open puts the id list and the starting id into the
 * Intent. onCreate reads them back, builds one ProfileFragment per id and starts the pager at the
 * chosen id. selectedUserInfoId is set from the Intent and is then replaced on each page change.
 */
package com.fenranex.indiandating.views.user.profile.viewpager

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.tabs.TabsViewPagerAdapter
import com.fenranex.indiandating.models.UserInfo

/**
 * Profiles of the given users, one [ProfileFragment] a page, opened on the selected one. The title
 * is the name of the user shown.
 */
class ProfileViewPagerActivity : BaseActivity() {

    /**
     * Starts as the Intent's id, which may be null, and is replaced by the id of each newly
     * selected page.
     */
    var selectedUserInfoId: String? = null

    /**
     * Takes a fragment and its UserInfo. The default ignores the fragment and sets the toolbar
     * title to that user's display name, replacing the empty title set in onCreate.
     */
    var profileUserInfoUpdatedCallback: ((ProfileFragment, UserInfo) -> Unit)? = { _, userInfo ->
        supportActionBar?.title = userInfo.user.displayName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_view_pager)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        // Left blank here; the default profileUserInfoUpdatedCallback is what fills it.
        supportActionBar?.title = ""

        // A missing list gives an empty pager rather than a crash.
        val userInfoIds = intent.getStringArrayListExtra(USER_INFO_IDS_KEY) ?: arrayListOf()
        selectedUserInfoId = intent.getStringExtra(USER_INFO_ID_KEY)
        val adapter = TabsViewPagerAdapter(supportFragmentManager)
        // Each page's fragment gets its own id and a flag that is true only for the starting id.
        // The tab titles are empty strings.
        adapter.updateDataSet(userInfoIds.map { TabsViewPagerAdapter.Item(ProfileFragment.newInstance(it, it == selectedUserInfoId), "") })

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page positions match userInfoIds indexes because the adapter was filled from the
                // same list in the same order.
                selectedUserInfoId = userInfoIds[position]
                (adapter.getItem(position) as ProfileFragment).notifyItemSelected(this@ProfileViewPagerActivity)
            }
        })
        // indexOf gives -1 when the id is null or not in the list, and maxOf turns that into the
        // first page. For example, ids [a, b, c] with b selected give page 1. Setting page 0,
        // which the pager already shows, fires no onPageSelected, so notifyItemSelected is not
        // called for it here.
        viewPager.currentItem = maxOf(userInfoIds.indexOf(selectedUserInfoId), 0)
    }

    companion object {
        private const val USER_INFO_IDS_KEY = "userInfoIds"
        private const val USER_INFO_ID_KEY = "userInfoId"

        /**
         * If userInfoIds does not contain userInfoId, the pager opens on its first page.
         */
        fun open(activity: BaseActivity, userInfoIds: ArrayList<String>, userInfoId: String) {
            val intent = Intent(activity, ProfileViewPagerActivity::class.java)
            intent.putStringArrayListExtra(USER_INFO_IDS_KEY, userInfoIds)
            intent.putExtra(USER_INFO_ID_KEY, userInfoId)
            activity.startActivity(intent)
        }
    }
}
