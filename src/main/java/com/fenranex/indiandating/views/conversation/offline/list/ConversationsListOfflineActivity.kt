/*
 * Shows the user's conversations from the local Room database as a list, with optional header rows
 * above them and a bottom bar that leads to the news feed. A live Room query feeds updateItems,
 * which turns the conversations into list items, prepends headers and hands the result to the
 * adapter. Network reconnects, onResume and paging ask ConversationsListOfflineManager for newer
 * or older conversations. Separately, refreshLatestOnlineUsers fetches discovery users and
 * triggers a one-shot database read so updateItems runs again with the online-users row. The
 * header choice depends on activity state that the async callbacks fill in: userInfo,
 * hasConversations, conversationCount and latestOnlineUsers.
 */
package com.fenranex.indiandating.views.conversation.offline.list

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.inlines.gone
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.libs.fivestars.FiveStars
import com.fenranex.indiandating.libs.views.SupportLinearLayoutManager
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.conversation.find.FindConversationActivity
import com.fenranex.indiandating.views.newsfeed.feed.NewsFeedActivity
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.khirr.library.bottombar.BottomBar
import net.khirr.library.bottombar.BottomBarView
import org.joda.time.DateTime
import org.joda.time.Seconds
import org.json.JSONObject
import java.util.ArrayList

class ConversationsListOfflineActivity : BaseActivity() {

    /**
     * Stays null until the async load in onCreate succeeds. While it is null there is no rate-us
     * or app-of-the-day row, and refreshLatestOnlineUsers does nothing.
     */
    private var userInfo: UserInfo? = null
    /**
     * Marks when the last discovery request was started. It is also handed to the online-users
     * row.
     */
    private var lastRefreshAt: DateTime? = null
    /**
     * Only the live Room observer sets this. updateItems adds header rows only while it is true,
     * so an empty list shows no headers.
     */
    private var hasConversations = false
    /**
     * Holds the conversation count from the last updateItems call, headers excluded.
     * shouldShowRateUs compares it against 5.
     */
    private var conversationCount = 0
    /**
     * Makes sure the ad request runs for the first live-query emission only.
     */
    private var initialLoadDone = false
    private var scrollObserverRegistered = false
    private val layoutManager: SupportLinearLayoutManager by lazy { SupportLinearLayoutManager(this) }
    private val adapter: ConversationsListOfflineAdapter by lazy {
        ConversationsListOfflineAdapter(this)
    }
    private var latestOnlineUsers = arrayListOf<DiscoveryUser>()
    private val refreshIntervalSeconds = 30
    /**
     * This calls findViewById, so its first use must come after setContentView. In onCreate that
     * first use is the setOnItemClickListener call.
     */
    private val bottomBar: BottomBar by lazy {
        BottomBar(this, findViewById<BottomBarView>(R.id.bottomBarView))
                .setSelectedColor(R.color.colorPrimary)
                .setUnselectedColor(R.color.colorBottomBarUnselected)
                .setBadgeColor(R.color.colorPrimary)
                .setDividerColor(R.color.colorDividerLight)
                .addItem(BottomBar.Item(BottomBarIndex.Conversations, R.drawable.ic_chat_bubble_white_24dp))
                .addItem(BottomBar.Item(BottomBarIndex.NewsFeed, R.drawable.ic_rss_feed_white_24dp))
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations_list_offline)
        // Only the NewsFeed item is handled. Clicking Conversations does nothing, because this
        // screen is already shown.
        bottomBar.setOnItemClickListener {
            when (it) {
                BottomBarIndex.NewsFeed -> {
                    NewsFeedActivity.open(this)
                }
            }
            false
        }

        if (savedInstanceState == null) intent?.extras?.let {
            // A conversationId extra opens that conversation on top of this list as soon as it is
            // created, and not again when the list is recreated.
            intent.extras?.getString("conversationId")?.let {
                ConversationActivity.open(this, it)
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val itemAnimator = recyclerView.itemAnimator
        // With change animations off, rows that submitList reports as changed are rebound in place
        // without the default crossfade.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        // The argument is true when the first load found no conversations, and that picks loadSafe
        // over load. Any error from the ad check is swallowed, so the banner stays hidden.
        val showAds: (Boolean) -> Unit = { rectangle ->
            execute {
                AdsHelper.shouldShowAdsAsync()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it) {
                                //show ads
                                findViewById<LinearLayout>(R.id.bannerContainer).gone(false)
                                val bannerAd = BannerAd(this)
                                if (rectangle) {
                                    bannerAd.loadSafe(findViewById<RelativeLayout>(R.id.bannerView))
                                } else {
                                    bannerAd.load(findViewById<RelativeLayout>(R.id.bannerView))
                                }
                            }
                        }, {

                        })
            }
        }


        setupRateUsListener()

        // If no user is logged in, the chain is null and userInfo is never set. The screen then
        // shows only the plain conversation list.
        execute {
            User.getLoggedUser()?.getUserInfoAsync()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        userInfo = it
                        refreshLatestOnlineUsers()
                    }, {

                    })
        }

        // hasConversations has to be set before updateItems runs, because updateItems reads it to
        // decide on headers. A null emission leaves the list as it is but still hides the progress
        // bar.
        Application.getDatabase().roomConversationDao()
                .findLive()
                .observe(
                        this,
                        Observer { items: List<RoomConversation>? ->
                            hasConversations = items?.any() ?: false
                            if (items != null) {
                                updateItems(arrayListOf(*items.map {
                                    it.toNormalConversation()
                                }.toTypedArray()))
                            }
                            findViewById<TextView>(R.id.welcomeTextView).gone(hasConversations)
                            findViewById<ProgressBar>(R.id.progressBar).gone(true)
                            if (!initialLoadDone) {
                                // An empty first result, such as a new user, asks for the
                                // rectangle banner variant.
                                showAds(!hasConversations)
                                initialLoadDone = true
                            }
                        }
                )


        // Once connectivity returns, the manager is asked for newer conversations. Any rows it
        // stores reach the list through the live query.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    ConversationsListOfflineManager.loadNewerConversations(this)
                }
            }
        }

        adapter.setOnLoadMoreListener {
            ConversationsListOfflineManager.loadOlderConversations(this)
        }
        // Rebuilds the list from the database so the headers are chosen again with the current
        // preferences.
        adapter.setOnAppOfTheDayClickListener {
            loadConversationsFromDb()
        }
        adapter.setOnSearchBarClickListener {
            FindConversationActivity.open(this)
        }
    }

    /**
     * Both calls run on every return to the screen. Repeated online-user fetches are held back by
     * the 30-second throttle in refreshLatestOnlineUsers.
     */
    override fun onResume() {
        super.onResume()
        ConversationsListOfflineManager.loadNewerConversations(this)
        refreshLatestOnlineUsers()
    }

    /**
     * This is a one-shot read, unlike the live query. It does not change hasConversations and
     * reuses the value from the last live emission.
     */
    private fun loadConversationsFromDb() {
        execute {
            Application.getDatabase().roomConversationDao()
                    .findSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it != null) {
                            updateItems(arrayListOf(
                                    *it.map { it.toNormalConversation() }.toTypedArray()
                            ))
                        }
                    }, {

                    })
        }
    }

    /**
     * Example: with userInfo loaded, 5 conversations and FiveStars not yet shown, this returns
     * true. With 4 conversations it returns false.
     */
    private fun shouldShowRateUs(): Boolean {
        return userInfo != null &&
                conversationCount >= 5 &&
                !FiveStars.isAlreadyShown()
    }

    private fun updateItems(conversations: ArrayList<NormalConversation>) {
        conversationCount = conversations.size
        var items = arrayListOf<ConversationsListOfflineItem>()
        conversations.forEach {
            items.add(ConversationsListOfflineItem(it))
        }

        // When shouldShowRateUs is true, the rate-us row replaces all the other headers.
        if (hasConversations) {
            if (shouldShowRateUs()) {
                items.add(0, ConversationsListOfflineItem(ConversationsListOfflineItem.Type.RateUs))
            } else {
                userInfo?.let {
                    if (!it.isPremium &&
                            SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
                    ) {
                        items.add(
                                0,
                                ConversationsListOfflineItem(
                                        ConversationsListOfflineItem.Type.AppOfTheDay,
                                        SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
                                )
                        )
                    }
                }
                // Each add at index 0 pushes earlier headers down. The final order is the search
                // bar, the online-users row, the app-of-the-day row, then the conversations.
                if (latestOnlineUsers.any()) {
                    items.add(
                            0,
                            ConversationsListOfflineItem(
                                    latestOnlineUsers,
                                    lastRefreshAt
                            )
                    )
                }
                items.add(0, ConversationsListOfflineItem(ConversationsListOfflineItem.Type.SearchBar))
            }
        }

        // Scrolls only when the first fully visible position is below 4. Position 2 scrolls back
        // to 0, while position 10 keeps the user's place. -1, meaning no row is fully visible,
        // also counts as below 4.
        val scrollToTop = {
            val smoothScroller = object : LinearSmoothScroller(this) {
                override fun getHorizontalSnapPreference(): Int {
                    return LinearSmoothScroller.SNAP_TO_START
                }
            }
            val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            smoothScroller.targetPosition = 0
            if (firstCompletelyVisibleItemPosition < 4) {
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        // Inserts, removes and moves produced by submitList trigger the scroll-to-top check.
        // Change events do not. The observer is registered once.
        if (!scrollObserverRegistered) adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                scrollToTop()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                scrollToTop()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                scrollToTop()
            }
        })
        // Without this flag, every updateItems call would add another observer, and one insert
        // would then start several scrolls.
        scrollObserverRegistered = true
        // submitList compares the new items with the old ones and sends the insert, remove, move
        // and change events that the observer above reacts to.
        adapter.submitList(items)
    }

    private fun setupRateUsListener() {
        // After the manager records the rating, the list is rebuilt so shouldShowRateUs is checked
        // again and the rate-us row can be replaced by the normal headers.
        adapter.setRateUsClickListener(object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(rate: Boolean) {
                ConversationsListOfflineManager.listenFeedback(activity, rate)
                loadConversationsFromDb()
            }
        })
    }


    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        // userInfo may still be null here if the profile load has not finished.
        ConversationsListOfflineManager.onPayloadReceived(payload, userInfo)
    }

    /**
     * Skipped until userInfo is known and while the rate-us row is due, since that row would hide
     * the online-users header anyway.
     */
    private fun refreshLatestOnlineUsers() {
        if (userInfo != null && !shouldShowRateUs()) {
            lastRefreshAt?.let {
                // Example: a refresh 12 seconds ago gives 12 < 30 and returns early. One 45
                // seconds ago goes on to a new request.
                val seconds = Seconds.secondsBetween(it, DateTime())
                if (seconds.seconds < refreshIntervalSeconds) {
                    return
                }
            }

            // The timestamp is set before the request starts, so a second call within 30 seconds,
            // such as onResume right after the profile load, does not start a second request. A
            // failed request still waits out the interval.
            lastRefreshAt = DateTime()
            execute {
                DiscoveryController.find(10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The previous users are replaced, not merged. The database reload
                            // then runs updateItems so the online-users row shows the new set.
                            latestOnlineUsers.clear()
                            latestOnlineUsers.addAll(it)
                            loadConversationsFromDb()
                        }, {

                        })
            }
        }
    }

    /**
     * These ids are the values the bottom bar hands to the click listener in onCreate.
     */
    object BottomBarIndex {
        const val Conversations: Int = 1001
        const val NewsFeed: Int = 1002
    }

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, ConversationsListOfflineActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Starts the activity with a conversationId extra. On first creation, onCreate opens that
         * conversation on top of the list.
         */
        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, ConversationsListOfflineActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }
}
