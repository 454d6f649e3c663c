/*
 * Shows a paged list of (user, date) rows in a recycler; each page is fetched in the background
 * and delivered on the main thread. find and markSeen are the open hooks that subclasses replace
 * to show another list. loadPage calls find, replaces the rows for page 0 and appends later pages,
 * which the adapter's lazy loader requests as the user scrolls. markSeen runs only when the
 * fragment is both resumed and visible.
 */
package com.fenranex.indiandating.views.home.sections.fragments.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.cloud.ProfileVisitedController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import com.fenranex.indiandating.views.user.profilevisited.ProfileVisitedListAdapter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Who visited my profile, latest first, page by page; tapping one opens their profile. Shown, it
 * marks the visits seen.
 */
open class ProfileVisitedListFragment : BaseFragment() {

    /**
     * Set in onViewCreated; null before that.
     */
    private var adapter: ProfileVisitedListAdapter? = null

    companion object {
        const val TAG = "ProfileVisitedListFragment"
        fun newInstance(): Fragment = ProfileVisitedListFragment()
    }

    protected open val emptyText = R.string.nobody_has_visited_your_profile_yet

    /**
     * Maps each visit to its user and the time of the visit.
     */
    protected open fun find(page: Int): Single<List<Pair<DiscoveryUser?, Date?>>> =
            ProfileVisitedController.find(page).map { visits -> visits.map { Pair(it.discoveryUser, it.visitedAt) } }

    /**
     * On success it broadcasts TYPE_NOTIFICATION_SEEN on RxBus; the empty error handler swallows a
     * failure.
     */
    protected open fun markSeen() {
        execute {
            ProfileVisitedController.updateAsSeen()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_NOTIFICATION_SEEN)) }, {})
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_matches_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        adapter = ProfileVisitedListAdapter(baseActivity, recyclerView) { NewProfileActivity.open(baseActivity, it) }
        // Each scroll to the end asks for the loader's next page.
        adapter!!.lazyLoader.setOnLoadMoreListener { loadPage(adapter!!.lazyLoader.nextPage) }
        recyclerView.adapter = adapter
        view.findViewById<TextView>(R.id.welcomeTextView).setText(emptyText)
        loadPage(0)
    }

    /**
     * Covers coming back to the front while this tab is already visible.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser()) markSeen()
    }

    /**
     * Covers switching to this tab in a pager while the fragment is already resumed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) markSeen()
    }

    private fun loadPage(page: Int) {
        execute {
            find(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ rows ->
                        if (page == 0) {
                            // The view can be gone by the time the result arrives, hence the ?.
                            // calls. An empty first page shows the empty text.
                            view?.findViewById<View>(R.id.welcomeTextView)?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                            adapter?.updateDataSet(rows)
                            // The count sent is the size of the first page only.
                            RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_PROFILE_VISITED_COUNT_CHANGE, rows.size))
                        } else {
                            adapter?.addItems(rows)
                        }
                    }, { DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false) })
        }
    }
}
