/*
 * Shows the logged-in user's matches as a paged list. onViewCreated builds the adapter and wires
 * its lazy loader to loadPage with the next page. It also opens a profile on tap and then loads
 * page 0. Page 0 replaces the adapter contents and switches the empty-state text; later pages are
 * appended. On resume, only the newest match is fetched, and page 0 is reloaded when it differs
 * from the first match shown. Whenever the fragment is resumed while visible, or becomes visible,
 * it records the last-seen time and broadcasts TYPE_MATCHES_SEEN on RxBus. Every request runs on
 * the io scheduler inside execute and delivers results on the main thread.
 */
package com.fenranex.indiandating.views.home.sections.fragments.notifications.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.cloud.MatchController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.LinearLazyLoader
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MatchesListFragment : BaseFragment() {

    private var adapter: MatchesListAdapter? = null

    /**
     * Called by the adapter's lazy loader. It relies on adapter already being set, which
     * onViewCreated does before attaching this listener.
     */
    private val loadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            val nextPage = adapter!!.lazyLoader.nextPage
            loadPage(nextPage)
        }
    }

    companion object {
        val TAG = "MatchesListFragment"
        fun newInstance(): BaseFragment {
            return MatchesListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_matches_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)

        // getBaseActivity()!! throws if the fragment has no activity at this point.
        adapter = MatchesListAdapter(getBaseActivity()!!, recyclerView)
        adapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        recyclerView.adapter = adapter

        adapter?.setOnItemClickListener(object : MatchesListAdapter.OnItemClickListener {

            override fun onClick(discoveryUser: DiscoveryUser) {
                NewProfileActivity.open(baseActivity, discoveryUser)
            }

        })

        // The empty-state text stays hidden until the first page arrives; loadPage shows it only
        // when page 0 comes back empty.
        val welcomeTextView = requireView().findViewById<TextView>(R.id.welcomeTextView)
        welcomeTextView.visibility = View.GONE
        welcomeTextView.text = getString(R.string.you_do_not_have_likes_yet)

        reloadFirstPage()
    }


    override fun onResume() {
        super.onResume()

        // The change check runs only for a logged-in user. setUserVisibleHint covers tab switches
        // that happen while the fragment is already resumed.
        if (User.isLogged()) {
            refreshIfChanged()
        }

        if (isVisibleToUser()) {
            markMatchesSeen()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            markMatchesSeen()
        }
    }


    /**
     * On success, other listeners on RxBus are told the matches were seen. Errors are swallowed,
     * so no event is sent then.
     */
    private fun markMatchesSeen() {
        execute {
            MatchController
                    .updateLastSeenAt()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_MATCHES_SEEN))
                    }, {
                        // Ignored
                    })
        }
    }

    /**
     * Asks for one record of page 0. For example, if its updatedAt equals that of the adapter's
     * first match, nothing reloads. A different time, or an adapter with no match, reloads page 0.
     * An empty result leaves the list untouched.
     */
    private fun refreshIfChanged() {
        execute {
            MatchController
                    .find(0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ results ->
                        if (results.isNotEmpty()) {
                            val firstItem = results[0]
                            val changed = adapter!!.itemsChanged(firstItem)
                            if (changed) loadPage(0)
                        }
                    }, {})
        }
    }

    private fun reloadFirstPage() {
        loadPage(0)
    }


    private fun loadPage(page: Int) {
        // The progress bar is hidden again on both the success path and the error path.
        showIndeterminateProgressBar()

        execute {
            MatchController
                    .find(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ matchModels ->
                        val items = MatchesListAdapter.getItems(matchModels)
                        // Page 0 replaces the whole data set, so a refresh drops any pages
                        // appended earlier. The empty-state view is looked up from the current
                        // view; when the view is gone, that step is skipped.
                        if (page == 0) {
                            val welcomeTextView = view?.findViewById<TextView>(R.id.welcomeTextView)
                            welcomeTextView?.visibility = if (matchModels.isEmpty()) View.VISIBLE else View.GONE
                            adapter?.updateDataSet(items)
                        } else {
                            adapter?.addItems(items)
                        }
                        hideIndeterminateProgressBar()
                    }, {
                        hideIndeterminateProgressBar()
                        // A failed page load shows only a generic toast and leaves the current
                        // rows in place.
                        DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
                    })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
