/*
 * Shows the wall feed posts inside a fragment, using the same ads check, fetch and adapter as
 * NewsFeedActivity. Once the view exists, onViewCreated builds the list and runs checkAdsAndLoad,
 * which sets the adapter's ads flag from AdsHelper and then requests page 0. Unlike the activity,
 * it sets up no pull-to-refresh, load-more listener, spinner or empty-feed message. A failed fetch
 * only shows a toast. Subscriptions are handed to addDisposable from BaseFragment.
 */
package com.fenranex.indiandating.views.newsfeed.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.FeedPostController
import com.fenranex.indiandating.libs.DialogHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NewsFeedTabFragment : BaseFragment() {
    private var adapter: NewsFeedAdapter? = null

    companion object {
        const val TAG = "NewsFeedTabFragment"
        fun newInstance(): NewsFeedTabFragment {
            return NewsFeedTabFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view built in onCreateView, which has already returned by this
        // point.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_home_tabs_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        // baseActivity from BaseFragment serves as the context for the adapter and its view
        // holders.
        adapter = NewsFeedAdapter(baseActivity, recyclerView, NativeAd.Size.SIZE_320)
        recyclerView.adapter = adapter
        checkAdsAndLoad()

    }

    private fun checkAdsAndLoad() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { loadFeedPosts(0) }
                .subscribe(Consumer {
                    // The ads flag is applied before page 0 is requested, so the first result is
                    // bound with the flag already set. A failed check requests it with the flag
                    // as it was.
                    adapter?.disableAds(!it)
                    loadFeedPosts(0)
                }, AdsErrorHandler.instance))
    }

    /**
     * Fetches a page on the IO scheduler and binds it on the main thread; unlike the activity's
     * version, it has no spinner or welcome container to update.
     */
    private fun loadFeedPosts(page: Int) {
        addDisposable(FeedPostController.findMyWallFeedPosts(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false) }
                .subscribe(Consumer {
                    // Page 0 replaces the list; later pages are appended
                    if (page != 0) {
                        adapter?.addItems(it.map { NewsFeedItem(it) })
                    } else {
                        adapter?.updateDataSet(it.map { NewsFeedItem(it) })
                    }
                }, FeedErrorHandler.instance))
    }

    /**
     * Singleton consumer for feed errors; accept skips a null throwable and forwards the rest to
     * onError, which has no body.
     */
    private class FeedErrorHandler private constructor() : Consumer<Throwable> {
        companion object {
            val instance = FeedErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            throwable?.let {
                onError(it)
            }
        }

        private fun onError(throwable: Throwable) {
        }
    }

    /**
     * Same shape, for a failed ads check, which has already requested page 0 through doOnError.
     */
    private class AdsErrorHandler private constructor() : Consumer<Throwable> {
        companion object {
            val instance = AdsErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            throwable?.let {
                onError(it)
            }
        }

        private fun onError(throwable: Throwable) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
