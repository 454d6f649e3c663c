/*
 * Lists the logged-in user's followers in pages. The user's info is fetched first; it sets the
 * title count and then loads page 0. The ad check runs alongside and shows a banner when allowed.
 * Scrolling asks the adapter's lazy loader for later pages, which are added to the list. Every
 * subscription is registered with addDisposable so the base activity can manage it.
 */
package com.fenranex.indiandating.views.followers.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.cloud.FollowerController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.models.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_followers_list.*

class MyFollowersListActivity : BaseActivity() {

    private var adapter: MyFollowersListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_followers_list)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MyFollowersListAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        // Pull to refresh
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setOnRefreshListener { loadUserAndAds() }

        // Load more
        adapter?.lazyLoader?.setOnLoadMoreListener { loadFollowers(adapter!!.lazyLoader.nextPage) }

        loadUserAndAds()
    }

    private fun loadUserAndAds() {
        // When no user is logged in, the chain is skipped and a null disposable is registered, so
        // no followers are loaded.
        val disposable: Disposable? = User.loggedUser?.getUserInfoAsync()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnError { DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false) }
                ?.subscribe(Consumer {
                    // The count is added to the title only when it is above zero; otherwise the
                    // default title stays.
                    if (it.followersCount > 0) {
                        title = getString(R.string.my_followers) + " (" + it.followersCount + ")"
                    }
                    // Page 0 is requested only after the user info succeeds, so a failed user
                    // lookup leaves the list empty.
                    loadFollowers(0)
                }, UserInfoErrorConsumer.instance)
        addDisposable(disposable)
        val adsDisposable: Disposable = AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { show ->
                    if (show) {
                        showBanner()
                    }
                }, AdsErrorConsumer.instance)
        addDisposable(adsDisposable)
    }

    // Page 0 replaces the whole list and shows the welcome text if it is empty. Any other page
    // appends items. Both paths clear the spinner.
    private fun loadFollowers(page: Int) {
        welcomeTextView.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = true
        val disposable = FollowerController.findMyFollowers(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    swipeRefreshLayout.isRefreshing = false
                    DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
                }
                .subscribe(Consumer { followers ->
                    if (page != 0) {
                        adapter?.addItems(followers.map { MyFollowersListItem(it) })
                    } else {
                        if (followers.isEmpty()) {
                            welcomeTextView.visibility = View.VISIBLE
                        }
                        adapter?.updateDataSet(followers.map { MyFollowersListItem(it) })
                    }
                    swipeRefreshLayout.isRefreshing = false
                }, FollowersErrorConsumer.instance)

        addDisposable(disposable)
    }

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, MyFollowersListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
