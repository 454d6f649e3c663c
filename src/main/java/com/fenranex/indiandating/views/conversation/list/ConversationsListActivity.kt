/*
 * Shows the signed-in user's private conversations in a RecyclerView whose rows come only from the
 * local Room conversation table. onCreate loads the portal and the user's info and decides on a
 * banner ad, and only then starts observing that table live. Every emission goes through
 * submitConversationItems, which may put a rate-us or app-of-the-day header first, computes a diff
 * off the main thread and applies it. Reconnects, onResume and the lazy loader only start server
 * fetches; the list itself changes only through Room reads. The userInfo and portal fields are
 * filled asynchronously, so every reader must cope with null.
 */
package com.fenranex.indiandating.views.conversation.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.libs.LinearLazyLoader
import com.fenranex.indiandating.libs.fivestars.FiveStars
import com.fenranex.indiandating.libs.views.SupportLinearLayoutManager
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.conversation.find.FindConversationActivity
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListAdapter
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListItem
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_conversations_list.*
import org.json.JSONObject

class ConversationsListActivity : BaseActivity() {

    /**
     * Written by the portal callback, the ad chain and loadNewConversations. While it is null,
     * neither header row is added, because both checks in submitConversationItems come out false.
     */
    private var userInfo: UserInfo? = null
    private var adapter: ConversationsNormalListAdapter? = null

    /**
     * Set only when the portal fetch succeeds. updateWelcomeText dereferences it with !!, so it is
     * called only from inside that success callback.
     */
    private var portal: Portal? = null

    /**
     * Kept so submitConversationItems can read the first fully visible position before deciding to
     * jump back to the top.
     */
    private var layoutManager: SupportLinearLayoutManager? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations_list)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // When launched with a conversationId, the conversation opens on top of this list, once:
        // not again when the list is recreated.
        if (savedInstanceState == null && intent != null && intent.extras != null) {
            val conversationId = intent.extras?.getString("conversationId")
            conversationId?.let {
                ConversationActivity.open(this, conversationId)
            }
        }

        layoutManager = SupportLinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        adapter = ConversationsNormalListAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        // loadOlderConversations ignores its result, so older rows can appear only through the
        // Room observer.
        adapter?.lazyLoader?.onLoadMoreListener = LinearLazyLoader.OnLoadMoreListener {
            loadOlderConversations()
        }

        // Turning off change animations stops rows that updateDataSet rebinds in place from
        // crossfading.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        // Default text; updateWelcomeText replaces it for logged-out users once the portal is
        // known.
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(fetchedPortal: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = fetchedPortal
                    // Logged-out users get only the welcome text. For logged-in users the spinner
                    // starts here and is hidden later by submitConversationItems or
                    // loadNewConversations.
                    if (!User.isLogged()) {
                        updateWelcomeText()
                        welcomeTextView.visibility = View.VISIBLE
                    } else {
                        showIndeterminateProgressBar()
                        User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {
                            override fun done(info: UserInfo?, e: ParseException?) {
                                if (e == null) {
                                    userInfo = info
                                }
                            }
                        })
                    }
                }
            }
        })

        // Each reconnect asks the server again for new conversations.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    loadNewConversations()
                }
            }
        }

        // A click on the app-of-the-day row rereads Room once, so the header choice is made again
        // with the current state.
        adapter?.setOnAppOfTheDayClickListener {
            loadConversations()
        }

        adapter?.setOnRateUsClickListener(object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(shouldRate: Boolean) {
                if (shouldRate) {
                    FiveStars(activity, 0)
                            .setDisableNoButton(true)
                            .setCancelable(false)
                            .setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                // Holds the last rating from onReview and is sent with the
                                // feedback; it stays 0 if onFeedback arrives without a prior
                                // review.
                                private var stars = 0

                                override fun onFeedback(feedback: String) {
                                    // The report is saved only when the portal has loaded, but the
                                    // thank-you toast shows either way.
                                    portal?.let {
                                        val report = Report()
                                        report.initFeedback(it, feedback)
                                        report.put(Report.FIELD_STARS, stars)
                                        report.saveInBackground()
                                    }
                                    Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                                }

                                override fun onReview(stars: Int) {
                                    this.stars = stars
                                }

                                override fun onPositiveButtonClick() {

                                }

                                override fun onDismiss() {

                                }
                            })
                            .show()
                } else {
                    SendFeedbackActivity.open(activity)
                }

                // Marked as shown for both choices, so on the reload that follows shouldShowRateUs
                // returns false and the rate-us row drops out.
                FiveStars.setAsShown()
                loadConversations()
            }
        })

        // Without a logged-in user the whole chain is null, so nothing subscribes and
        // observeConversations is never started from here.
        val disposable = User.getLoggedUser()?.userInfoAsync
                ?.flatMap { fetchedUserInfo ->
                    userInfo = fetchedUserInfo
                    return@flatMap AdsHelper.shouldShowAdsAsync()
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ shouldShowAds ->
                    if (!isFinishing) {
                        if (shouldShowAds) {
                            bannerView.let {
                                BannerAd(this)
                                        .load(it)
                            }
                        }
                    }

                    // Live observation starts only after userInfo is fetched and the ad decision
                    // is made. That way the first list built already knows the matches count and
                    // premium state. If this chain errors, the list is observed without them.
                    observeConversations()
                }, {
                    // On error the list is still observed, but userInfo may still be null, so no
                    // header row is added.
                    observeConversations()
                })
        addDisposable(disposable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    /**
     * Every item reports itself handled; only search starts anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_search) {
            FindConversationActivity.open(this)
        }

        return true
    }

    /**
     * Elvis binds tighter than >, so this reads as (count or 0) > 0. With 3 matches and the dialog
     * not yet shown it returns true; with userInfo null it becomes 0 > 0 and returns false.
     */
    private fun shouldShowRateUs(): Boolean {
        return userInfo?.getMatchesCount() ?: 0 > 0 && !FiveStars.isAlreadyShown()
    }

    /**
     * Later setText calls override earlier ones. Logged out with replies required, the
     * reply-to-a-topic text wins. Logged in with forceAdult on and a non-adult user, the earlier
     * text stays.
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        if (!portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }

        if (User.isLogged() && portal!!.forceAdult()) {
            if (User.getLoggedUser()!!.isAdult) {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        } else if (User.isLogged()) {
            welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
        }
    }

    /**
     * One-shot read. It is passed as not live, so it always hides the spinner.
     */
    private fun loadConversations() {
        execute {
            Application.getDatabase().roomConversationDao().findSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ localRoomConversationModels ->
                        if (!isFinishing) {
                            submitConversationItems(ConversationsNormalListAdapter.getConversationListItemsByRoom(localRoomConversationModels), false)
                        }
                    }, {

                    })
        }
    }

    /**
     * Tied to this activity's lifecycle, so emissions stop when it is destroyed.
     */
    private fun observeConversations() {
        Application.getDatabase().roomConversationDao().findLive()
                .observe(this, Observer<List<RoomConversation>> { localRoomConversationModels ->
                    submitConversationItems(ConversationsNormalListAdapter.getConversationListItemsByRoom(localRoomConversationModels), true)
                })
    }

    private fun submitConversationItems(list:ArrayList<ConversationsNormalListItem>, fromLive:Boolean) {
        // Measured before any header is inserted, so it counts only real conversations.
        val sizeBeforeSubmit = list.size

        if (shouldShowRateUs()) {
            list.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US))
        } else if (userInfo?.isPremium() == false) {
            list.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.APP_OF_THE_DAY))
        }

        // If the first fully visible row is at 2, the list jumps to 0; if it is at 10, the user's
        // scroll position is kept.
        val scrollToStartFunction = {
            if (layoutManager != null &&
                    layoutManager!!.findFirstCompletelyVisibleItemPosition() < 4) {
                layoutManager?.scrollToPosition(0)
            }
        }

        execute {
            adapter?.calculateDiff(list)
                    ?.subscribeOn(Schedulers.computation())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ diffResult ->
                        adapter?.updateDataSet(diffResult, list)
                        scrollToStartFunction.invoke()

                        // This reduces to !fromLive || sizeBeforeSubmit > 0. A live emission of an
                        // empty table leaves the spinner running until loadNewConversations
                        // succeeds.
                        if (!fromLive || (fromLive && sizeBeforeSubmit > 0)) {
                            hideIndeterminateProgressBar()
                        }
                    }, {})
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the server is asked for new conversations
        // each time the screen returns.
        loadNewConversations()
    }

    private fun loadNewConversations() {
        execute {
            User.getLoggedUser()?.userInfoAsync
                    ?.flatMap { fetchedUserInfo ->
                        this.userInfo = fetchedUserInfo
                        return@flatMap fetchedUserInfo.findNewConversationsAsync()
                    }
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe({
                        // Only success hides the spinner; on error it stays until the next list
                        // submission hides it.
                        hideIndeterminateProgressBar()
                    }, {

                    })
        }
    }

    private fun loadOlderConversations() {
        execute {
            User.getLoggedUser()?.userInfoAsync
                    ?.flatMap { userInfo -> return@flatMap userInfo.findOlderConversationsAsync() }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({

                    }, {

                    })
        }
    }

    /**
     * Refreshes userInfo in the background only for a "newMatch" payload while the user has fewer
     * than 1 match. A missing "type" key makes getString throw, and the catch below ignores it.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        if (User.isLogged() && portal != null) {
            try {
                val type = payload.getString("type")
                if (type != null && type == "newMatch" && userInfo != null && userInfo!!.getMatchesCount() < 1) {
                    userInfo?.fetchInBackground(object : GetCallback<UserInfo> {
                        override fun done(info: UserInfo?, e: ParseException?) {

                        }
                    })
                }
            } catch (ignored: Exception) {

            }

        }
    }

    companion object {

        /**
         * All three companion helpers target ConversationsListOfflineActivity. The extra key
         * matches the "conversationId" that onCreate reads.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, ConversationsListOfflineActivity::class.java))
        }

        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, ConversationsListOfflineActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }

        fun intent(context: Context): Intent {
            return Intent(context, ConversationsListOfflineActivity::class.java)
        }
    }
}
