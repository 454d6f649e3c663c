/*
 * Shows the posts returned by FeedPostController.findMyWallFeedPosts in a full-screen list built
 * on NewsFeedAdapter, with native ads enabled or disabled per AdsHelper. Startup and
 * pull-to-refresh both run checkAdsAndLoad, which sets the adapter's ads flag and then requests
 * page 0. Scrolling to the end makes the adapter's lazy loader request its next page. Every fetch
 * runs on the IO scheduler and returns to the main thread, where results replace or extend the
 * list, and each subscription is handed to addDisposable from BaseActivity.
 */
package com.fenranex.indiandating.views.newsfeed.feed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.FeedPostController
import com.fenranex.indiandating.customviews.WhiteSystemToolbar
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.LinearLazyLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NewsFeedActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen from an existing BaseActivity; no extras are put on the intent.
         */
        fun open(context: BaseActivity) {
            val starter = Intent(context, NewsFeedActivity::class.java)
            context.startActivity(starter)
        }
    }
    /**
     * Set in onCreate before any load starts, so the ?. calls in later callbacks find it set.
     */
    private var adapter: NewsFeedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_feed)
        setSupportActionBar(findViewById<WhiteSystemToolbar>(R.id.toolbar))
        setBackArrow(findViewById<WhiteSystemToolbar>(R.id.toolbar))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same RecyclerView it is attached to, and SIZE_320 native ads.
        adapter = NewsFeedAdapter(this, findViewById(R.id.recyclerView),
                NativeAd.Size.SIZE_320)
        recyclerView.adapter = adapter
        // Pulling to refresh reruns the ads check and reloads from page 0, which replaces the
        // list.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            checkAdsAndLoad()
        }
        adapter?.lazyLoader?.setOnLoadMoreListener(object : LinearLazyLoader.OnLoadMoreListener {
            override fun onLoadMore() {
                // The lazy loader supplies the page number, and the result is appended unless that
                // number is 0.
                loadFeedPosts(adapter!!.lazyLoader.nextPage)
            }

        })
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
     * Page 0 also toggles the welcome container, which is shown only when the first page comes
     * back empty.
     */
    private fun loadFeedPosts(page: Int) {
        // The spinner is shown for every page, including load-more pages. Either outcome clears
        // it.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        addDisposable(FeedPostController.findMyWallFeedPosts(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // On failure the spinner is cleared and a toast is shown here, before the
                    // error reaches FeedErrorHandler.
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
                }
                .subscribe(Consumer {
                    // Page 0 replaces the list; later pages are appended
                    if (page != 0) {
                        adapter?.addItems(it.map { NewsFeedItem(it) })
                    } else {
                        adapter?.updateDataSet(it.map { NewsFeedItem(it) })
                        findViewById<LinearLayout>(R.id.welcomeContainer).visibility =
                                if (it.isEmpty()) View.VISIBLE else View.GONE
                    }
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }, FeedErrorHandler.instance))
    }

    /**
     * Singleton consumer that receives feed errors after doOnError has run; accept skips a null
     * throwable and forwards the rest to onError, which has no body.
     */
    private class FeedErrorHandler private constructor() : Consumer<Throwable> {
        companion object {
            val instance = FeedErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            throwable?.let { onError(it) }
        }

        private fun onError(throwable: Throwable) {}
    }

    /**
     * Same shape as FeedErrorHandler, for a failed ads check; by then doOnError has already
     * requested page 0.
     */
    private class AdsErrorHandler private constructor() : Consumer<Throwable> {
        companion object {
            val instance = AdsErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            throwable?.let { onError(it) }
        }

        private fun onError(throwable: Throwable) {}
    }
}
