/*
 * Shows the logged user's private conversations from the local Room table, with at most one
 * rate-us or app-of-the-day tile placed first. onCreate loads the portal, then chains user info
 * with the ad decision. Only when that chain ends does it start observing the Room LiveData, and
 * each emission rebuilds the adapter list through showConversations. loadNewConversations runs on
 * resume and on network reconnect, and loadOlderConversations runs on adapter load-more; the lists
 * those two fetch are discarded by their consumers. The portal and userInfo fields are filled by
 * callbacks and read later, so either may still be null when a list is shown.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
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
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_conversations_list.*
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NewConversationsListActivity : BaseActivity() {

    /**
     * Injected lazily by Koin with this activity and true as parameters, and resolved on first use
     * in onCreate.
     */
    private val adapter by inject<NewConversationsListAdapter> { parametersOf(this, true) }
    /**
     * Assigned only when getPortal succeeds. The feedback report is skipped while it is null, and
     * updateWelcomeText dereferences it with !!, so that method is called only after this is
     * assigned.
     */
    private var portal: Portal? = null
    /**
     * Written by the getUserInfo callback and by both Rx chains. shouldShowRateUs and
     * showConversations read it to pick the header tile, so a list shown before it arrives gets no
     * tile.
     */
    private var userInfo: UserInfo? = null
    /**
     * Kept so showConversations can check the first fully visible row before deciding whether to
     * jump to the top.
     */
    private var layoutManager: SupportLinearLayoutManager? = null

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, NewConversationsListActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The id is read once in onCreate to open that conversation on top of this list.
         */
        fun open(context: BaseActivity, conversationId: String) {
            val intent = Intent(context, NewConversationsListActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations_list)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        //Open the conversation passed in the extras, once: not again when the list is recreated.
        val conversationId = intent?.extras?.getString("conversationId")
        if (savedInstanceState == null) conversationId?.let {
            ConversationActivity.open(this, it)
        }

        layoutManager = SupportLinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Load-more from the adapter fetches older conversations through OlderConversationsLoader
        // inside execute.
        adapter.setOnLoadMoreListener(this::loadOlderConversations)
        val itemAnimator = recyclerView.itemAnimator

        // Rows updated by submitList are rebound in place, without the cross-fade change
        // animation.
        if (itemAnimator is androidx.recyclerview.widget.DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        // A portal load error is ignored: the portal stays null, and neither the progress bar nor
        // the welcome text is shown.
        Application.instance.getPortal(object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@NewConversationsListActivity.portal = portal
                    if (User.isLogged()) {
                        // For a logged user the progress bar stays until showConversations or
                        // loadNewConversations hides it.
                        showIndeterminateProgressBar()
                        //Obtain logged user info to be used later.
                        User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {
                            override fun done(userInfo: UserInfo?, e: ParseException?) {
                                if (e == null) {
                                    this@NewConversationsListActivity.userInfo = userInfo
                                }
                            }

                        })
                    } else {
                        // Only logged-out users reach here, so the User.isLogged branch in
                        // updateWelcomeText is skipped and the text depends only on
                        // disableReplyRequireForDiscovery.
                        updateWelcomeText()
                        welcomeTextView!!.visibility = View.VISIBLE
                    }
                }
            }
        })


        // Each network reconnect starts the new-conversations fetch again.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    loadNewConversations()
                }
            }
        }

        // Clicking the app-of-the-day tile reloads the list once from Room.
        adapter.setOnAppOfTheDayClickListener({
            loadConversations()
        })

        adapter.setOnRateUsClickListener(object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {

            override fun onRateClicked(rate: Boolean) {
                // A positive answer opens the five-stars dialog with the no and later buttons
                // disabled; a negative one goes straight to the feedback screen.
                if (rate) {
                    FiveStars(activity, 0)
                            .setDisableNoButton(true)
                            .setCancelable(false)
                            .setDisableLaterButton(true)
                            .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                                override fun onPositiveButtonClick() {
                                }

                                override fun onReview(rate: Int) {
                                }

                                override fun onDismiss() {
                                }

                                override fun onFeedback(feedback: String) {
                                    // Feedback is saved as a Report only when the portal is known;
                                    // the thanks toast shows either way.
                                    portal?.let {
                                        val report = Report()
                                        report.initFeedback(it, feedback)
                                        report.saveInBackground()
                                    }
                                    Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                                }
                            }).show()
                } else {
                    //Start activity to send feedback
                    SendFeedbackActivity.open(activity)
                }
                // Marking the prompt as shown makes shouldShowRateUs false. The reload below then
                // replaces the rate-us tile with the app-of-the-day tile for non-premium users, or
                // with no tile.
                FiveStars.setAsShown()
                loadConversations()
            }
        })


        // Room observation starts only after user info and the ad decision arrive. When nobody is
        // logged in the chain is null and the list is never observed; on an error it is observed
        // without them.
        addDisposable(User.getLoggedUser()?.getUserInfoAsync()?.flatMap {
            // Storing userInfo before the ad check means the first list shown by
            // observeConversations can already pick its header tile.
            this@NewConversationsListActivity.userInfo = it
            AdsHelper.shouldShowAdsAsync()
        }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnError { observeConversations() }
                ?.subscribe({ shouldShowAds ->
                    if (!isFinishing) {
                        if (shouldShowAds) {
                            BannerAd(this).load(bannerView)
                        }
                    }
                    observeConversations()
                }, ConversationsErrorIgnorer))
    }

    // Override onCreateOptionsMenu to specify the meny XML to use
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_conversations_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            FindConversationActivity.open(this)
        }
        return true
    }

    /**
     * Rate-us needs loaded user info with at least one match and a prompt not yet shown; for
     * example, matchesCount 0 gives false.
     */
    private fun shouldShowRateUs(): Boolean {
        if (userInfo == null) {
            return false
        }
        return userInfo!!.matchesCount > 0 && !FiveStars.isAlreadyShown()
    }

    /**
     * Later setText calls win. The base text comes first, then the reply-to-topic text when
     * discovery requires a reply, then the invitation text for logged users (only adult ones under
     * forceAdult).
     */
    private fun updateWelcomeText() {
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet)

        if (!portal!!.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature)
        }



        if (User.isLogged()) {
            if (portal!!.forceAdult()) {
                //When the portal is forcing adult, only adult users get the invitation text.
                val user = User.getLoggedUser()!!
                if (user.isAdult) {
                    welcomeTextView!!.setText(R.string.use_the_button_below_to_make_new_friends)
                }
            } else {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends)
            }
        }
    }

    /**
     * One-shot Room read, shown as a non-LiveData load so the progress bar is always hidden
     * afterwards.
     */
    private fun loadConversations() {
        execute {
            Application.getDatabase().roomConversationDao().findSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (!isFinishing) {
                            showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(it), false)
                        }
                    }, ConversationsLoadErrorIgnorer)
        }
    }

    /**
     * Observed with this activity as the lifecycle owner, so every table change rebuilds the list
     * until the activity is destroyed.
     */
    private fun observeConversations() {
        Application.getDatabase().roomConversationDao().findLive().observe(this,
                Observer<List<RoomConversation>> {
                    showConversations(ConversationsNormalListAdapter.getConversationListItemsByRoom(it), true)
                })
    }

    /**
     * Mutates the passed list by inserting at most one header tile at index 0. The size is taken
     * first so that the tile is not counted.
     */
    private fun showConversations(list: ArrayList<ConversationsNormalListItem>, loadedFromLiveData: Boolean) {
        val originalListSize = list.size
        if (shouldShowRateUs()) {
            list.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.RATE_US))
        } else if (userInfo != null && !userInfo!!.isPremium) {
            //Show app of the day tile.
            list.add(0, ConversationsNormalListItem(ConversationsNormalListItem.Type.APP_OF_THE_DAY))
        }
        // Jumps to the top only when the first fully visible row is 0 to 3. For example, 2 scrolls
        // up and 10 keeps the user's place; -1, returned when no row is fully visible, also
        // scrolls.
        val scrollToTop = {
            layoutManager?.let {
                val first = it.findFirstCompletelyVisibleItemPosition()
                if (first < 4) {
                    it.scrollToPosition(0)
                }
            }
        }
        adapter.submitList(list)
        scrollToTop()
        // Reduces to "not live, or at least one row". A live emission of an empty table keeps the
        // spinner, which then waits for loadNewConversations to hide it. A live emission of 3
        // rows, or any one-shot load, hides it.
        if (!loadedFromLiveData || (loadedFromLiveData && originalListSize > 0)) {
            hideIndeterminateProgressBar()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes from the network each time the screen returns to the foreground.
        loadNewConversations()
    }

    private fun loadNewConversations() {
        execute {
            // With no logged user the block returns null, so execute gets no disposable.
            val loggedUser = User.getLoggedUser() ?: return@execute null
            // userInfo is refreshed on every fetch. The new-conversations result itself is
            // discarded, and success only hides the progress bar.
            val single = loggedUser.getUserInfoAsync()
                    ?.flatMap {
                        userInfo = it
                        it.findNewConversationsAsync()
                    }
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
            single?.subscribe(Consumer {
                hideIndeterminateProgressBar()
            }, NewConversationsErrorIgnorer)
        }
    }

    private fun loadOlderConversations() {
        // The loader object is passed as execute's block; its subscription's result and errors are
        // ignored.
        execute(OlderConversationsLoader)
    }


    /**
     * Acts only on newMatch pushes while the user has no matches. It refetches user info in place,
     * so a raised matchesCount can make the rate-us tile eligible on the next list.
     */
    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)
        if (!User.isLogged() || portal == null) {
            return
        }
        try {
            // getString throws when type is missing, and the catch swallows that error and any
            // other payload error.
            val type = payload.getString("type")
            if (type != null && type == "newMatch" && userInfo != null && userInfo!!.matchesCount < 1) {
                userInfo?.fetchInBackground(UserInfoFetchCallback)
            }
        } catch (ignore: Exception) {

        }

    }
}
