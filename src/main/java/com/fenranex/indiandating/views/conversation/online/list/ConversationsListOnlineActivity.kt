/*
 * Shows the user's online conversations and can put one header item above them, either a rate-us
 * item or an app-of-the-day item. The view model does the loading and publishes lists through
 * LiveData, and each list is rebuilt here into adapter items. Reloads come from list events, bus
 * events for network and new messages, and conversation hide or clear events. The first load waits
 * for the logged user's info, because that info decides which header appears. Finishing the
 * rate-us flow marks it as shown and reloads, so the rebuilt list no longer carries that header.
 */
package com.fenranex.indiandating.views.conversation.online.list

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.conversation.ConversationRxBus
import com.fenranex.indiandating.inlines.visible
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.libs.fivestars.FiveStars
import com.fenranex.indiandating.libs.views.SupportLinearLayoutManager
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_conversations_list_online.*

import org.json.JSONObject

class ConversationsListOnlineActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with no extras, so onCreate reads a null conversationId and opens no
         * conversation on top.
         */
        fun open(
            context: BaseActivity
        ) {
            val intent = Intent(context, ConversationsListOnlineActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val adapter: ConversationsListOnlineAdapter by lazy { ConversationsListOnlineAdapter(this) }
    private val viewModel: ConversationsListOnlineViewModel by lazy { ConversationsListOnlineViewModel() }
    /**
     * A single lazy instance is used both by the RecyclerView and by the scroll check in
     * showConversations, so the check reads the positions that are actually on screen.
     */
    private val layoutManager: SupportLinearLayoutManager by lazy {
        SupportLinearLayoutManager(this)
    }

    /**
     * Stays null until the logged user's info arrives; while it is null, showConversations adds no
     * header item.
     */
    private var userInfo: UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conversations_list_online)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        val conversationId = intent?.extras?.getString("conversationId")
        // Opens the conversation on top, while the list below is still set up, so going back lands
        // on it; not again when the list is recreated.
        if (savedInstanceState == null) conversationId?.let {
            ConversationActivity.open(this, conversationId)
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
            false

        // Only the conversation id is passed on; the view model decides what a click does.
        adapter.onConversationClickListener = {
            viewModel.click(it.conversationId)
        }
        // The progress bar shown here is hidden again by both the list observer and the error
        // observer, whichever fires first.
        adapter.setOnLoadMoreListener {
            progressBar.visible(true)
            viewModel.loadOlder()
        }
        adapter.onAppOfTheDayClickListener = {
            viewModel.loadNewest()
        }
        // A null list leaves the adapter's current items in place but still shows the welcome
        // text, as an empty list does.
        viewModel.listen().observe(this, Observer {
            it?.let {
                showConversations(it)
            }
            welcomeTextView.visible(it == null || it.isEmpty())
            progressBar.visible(false)
        })
        // On an error the list on screen is kept; only the spinner is hidden and a toast is shown.
        viewModel.listenErrors().observe(this, Observer {
            progressBar.visible(false)
            DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
        })

        // A regained network connection and a new message are both handled by fetching the newest
        // page; every other event type is ignored.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    viewModel.loadNewest()
                }
                RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> {
                    viewModel.loadNewest()
                }
                else -> {
                }
            }
        }

        // Hide events drop the conversation from the view model's list and clear events replace
        // it; errors on this stream are swallowed by the empty handler.
        execute {
            ConversationRxBus.instance
                .bus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        is ConversationRxBus.ItemConversationHide -> {
                            viewModel.remove(it.conversationId)
                        }
                        is ConversationRxBus.ItemConversationClear -> {
                            viewModel.replace(it.conversationId)
                        }
                    }
                }, {})
        }

        // The banner is loaded only when the async check returns true, and a failed check shows no
        // banner.
        execute {
            AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ shouldShowAds ->
                    if (shouldShowAds)
                        BannerAd(
                            this
                        ).load(bannerView)
                }, {})
        }

        setupRateUsListener()

        execute {
            User.loggedUser?.userInfoAsync?.let {
                it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ info ->
                        userInfo = info
                        // The first load waits for user info so the first list already knows which
                        // header to show. Without a logged user, this call never runs; when user
                        // info fails, the list loads without it.
                        viewModel.load()
                    }, { viewModel.load() })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Lifecycle calls are passed on to the view model, and onDestroy does this before calling
        // super.
        viewModel.onResume()
    }

    override fun onDestroy() {
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * Wraps each conversation in an item, then may insert a single header at index 0. With
     * matchesCount 3 and no rating shown yet, the header is RateUs. With matchesCount 0 and no
     * premium, it is AppOfTheDay with the stored show flag. A premium user with no matches gets no
     * header.
     */
    private fun showConversations(conversations: ArrayList<NormalConversation>) {
        val list: ArrayList<ConversationsListOnlineItem> = arrayListOf()
        conversations.forEach {
            list.add(ConversationsListOnlineItem(it))
        }

        // The rate-us item takes precedence over the app-of-the-day item
        val userInfo = userInfo
        if (userInfo != null && userInfo.matchesCount > 0 && !FiveStars.isAlreadyShown()) {
            list.add(0, ConversationsListOnlineItem(ConversationsListOnlineItem.Type.RateUs))
        } else if (userInfo != null && !userInfo.isPremium) {
            list.add(
                0, ConversationsListOnlineItem(
                    ConversationsListOnlineItem.Type.AppOfTheDay,
                    with(SharedPreferencesHelper.getInstance()) {
                        mustShowConversationsListAppOfTheDay()
                    }
                )
            )
        }

        // Jumps to the top only when the reader is near it. At first visible position 2 the list
        // scrolls to 0, while at position 10 the place is kept. A result of -1, meaning no item is
        // fully visible, also counts as near the top.
        val scrollUpIfNecessary = {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() < 4) {
                layoutManager.scrollToPosition(0)
            }
        }
        adapter.submitList(list)
        scrollUpIfNecessary()
    }

    private fun setupRateUsListener() {
        // Both answers mark the prompt as shown and reload the newest page, so the next rebuilt
        // list drops the RateUs header. A yes opens a five-star dialog that cannot be cancelled
        // and has no "no" or "later" button. A no opens the feedback screen instead.
        adapter.rateUsClickListener = (object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            override fun onRateClicked(rate: Boolean) {
                if (rate) {
                    FiveStars(this@ConversationsListOnlineActivity, 0)
                        .setDisableNoButton(true)
                        .setCancelable(false)
                        .setDisableLaterButton(true)
                        .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                            override fun onPositiveButtonClick() {

                            }

                            override fun onReview(stars: Int) {

                            }

                            // The report is saved only once the portal arrives, and a failure is
                            // dropped silently. The thank-you toast does not wait for the save.
                            override fun onFeedback(feedback: String) {
                                execute {
                                    Application.instance.portalAsync
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            Report().apply {
                                                initFeedback(it, feedback)
                                                saveInBackground()
                                            }
                                        }, {})
                                }
                                Toast.makeText(
                                    this@ConversationsListOnlineActivity,
                                    R.string.thanks_for_your_feedback,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onDismiss() {

                            }
                        })
                        .show()
                } else {
                    SendFeedbackActivity.open(
                        this@ConversationsListOnlineActivity
                    )
                }
                FiveStars.setAsShown()
                viewModel.loadNewest()
            }
        })
    }

    /**
     * A newMatch payload refetches user info only while matchesCount is below 1, which is the case
     * in which the RateUs header is not yet shown. The fetch callback ignores its result. A
     * payload without "type" makes getString throw, and the empty catch swallows that.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        try {
            if (payload.getString("type") == "newMatch") {
                userInfo?.takeIf { it.matchesCount < 1 }
                    ?.fetchInBackground<UserInfo> { info, parseException -> }
            }

        } catch (e: Exception) {
        }
    }
}
