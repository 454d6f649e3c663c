/*
 * Shows a grid of portal users, loaded page by page through the adapter's lazy loader. onCreate
 * chains the portal, the logged user's info and the ads decision, storing each in a field, and
 * only then loads page 0. loadUsers depends on all three fields: with a null portal, nothing
 * loads. Swipe refresh is disabled, and its indicator only marks the wait until a page callback
 * arrives.
 */
package com.fenranex.indiandating.views.discovery

import android.content.Intent
import android.os.Bundle
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import com.parse.FindCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_discovery.*

/**
 * The people grid: users of the portal that the logged user's settings show, a page at a time as
 * the grid is scrolled, with native ads among them when ads are on; a tap opens the profile.
 */
class DiscoveryActivity : BaseActivity() {

    private var adapter: DiscoveryAdapter? = null
    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var showAds = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discovery)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = getString(R.string.discovery)

        adapter = DiscoveryAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(DiscoveryAdapter.OnItemClickListener { NewProfileActivity.open(this, it) })
        // The lazy loader supplies the page number, and each page's result reaches the adapter
        // through loadUsers.
        adapter?.lazyLoader?.setOnLoadMoreListener { loadUsers(adapter!!.lazyLoader.nextPage) }
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.isRefreshing = true

        execute {
            Application.instance.portalAsync
                .flatMap {
                    portal = it
                    // The fields are set inside the chain, so portal and userInfo are ready by the
                    // time loadUsers(0) runs. The !! throws when no user is logged in, and that
                    // error only reaches the logger, leaving the indicator spinning.
                    User.getLoggedUser()!!.userInfoAsync
                }
                .flatMap {
                    userInfo = it
                    AdsHelper.shouldShowAdsAsync()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showAds = it
                    loadUsers(0)
                }, { Logger.error(it) })
        }
    }

    /**
     * Page 0 fills the grid; later pages are added after it, less the users it already holds.
     */
    private fun loadUsers(page: Int) {
        portal?.findAllUsers(page, userInfo, FindCallback { userInfos, e ->
            swipeRefreshLayout.isRefreshing = false
            // On error, the page adds nothing, although the refresh indicator has already been
            // cleared above.
            if (e != null) {
                Logger.error(e)
                return@FindCallback
            }
            val items = adapter!!.getDiscoveryItems(page, userInfos.map { DiscoveryUser(it, -1, null, null) })
            // Ads are added only when the page still has users after filtering.
            if (showAds && items.isNotEmpty()) adapter!!.addNativeAds(items, items.size)
            // Page 0 replaces all rows, so reloading from page 0 drops the earlier pages.
            if (page == 0) adapter!!.updateDataSet(items) else adapter!!.addItems(items)
        })
    }

    companion object {
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, DiscoveryActivity::class.java))
        }
    }
}
