/*
 * Shows the offline conversation list, read from the Room conversation table, and adds optional
 * header rows above the conversations. A live database query calls updateItems on each change.
 * updateItems uses three fields to choose the headers: conversationCount, hasConversations and
 * userInfo, which loads asynchronously. Until userInfo arrives, neither the rate-us row nor the
 * app-of-the-day row can appear. Newer conversations are requested on resume and on network
 * reconnect, and row clicks are published on RxBus for other screens to react to.
 */
package com.fenranex.indiandating.views.conversation.offline.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.inlines.gone
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.libs.fivestars.FiveStars
import com.fenranex.indiandating.libs.views.SupportLinearLayoutManager
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineAdapter
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineItem
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineManager
import com.fenranex.indiandating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ConversationsListOfflineFragment : BaseFragment() {

    private var conversationId: String? = null

    /**
     * Lazy, so one instance lives as long as the fragment and is reused when the view is
     * recreated.
     */
    private val layoutManager: SupportLinearLayoutManager by lazy { SupportLinearLayoutManager(baseActivity) }

    /**
     * Like the layout manager, the adapter outlives each view, so the listeners and the data
     * observer attached to it persist across view recreation.
     */
    private val adapter: ConversationsListOfflineAdapter by lazy { ConversationsListOfflineAdapter(baseActivity) }

    private var conversationCount = 0
    private var hasConversations = false
    private var userInfo: UserInfo? = null
    /**
     * Stops updateItems from adding another data observer each time it runs; it is never reset to
     * false.
     */
    private var scrollObserverRegistered = false

    companion object {
        /**
         * A null id leaves the bundle empty, so onViewCreated reads conversationId back as null.
         */
        fun newInstance(conversationId: String?): BaseFragment {
            val bundle = Bundle()

            conversationId?.let {
                bundle.putString("conversationId", it)
            }

            val fragment = ConversationsListOfflineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.content_conversations_list_offline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.conversationId = arguments?.getString("conversationId")

        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter

        (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        setupRateUsListener()

        execute {
            // Errors are swallowed and userInfo stays null. A late arrival does not rebuild the
            // list, so dependent header rows appear only on the next list update.
            User.getLoggedUser()?.userInfoAsync
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    this.userInfo = it
                }, {
                })
        }

        Application.database.roomConversationDao()
            .findLive().observe(viewLifecycleOwner, Observer {
                // A null or empty result counts as no conversations, which keeps the welcome text
                // visible and omits all header rows.
                this.hasConversations = !it.isNullOrEmpty()

                if (it != null) {
                    val conversations = ArrayList(it.map {
                        it.toNormalConversation()
                    })

                    updateItems(conversations)
                }

                // The welcome text follows hasConversations; the progress bar ends with the first load.
                requireView().findViewById<TextView>(R.id.welcomeTextView).gone(this.hasConversations)
                requireView().findViewById<ProgressBar>(R.id.progressBar).gone(true)
            })

        // Only the network-connected event is handled; every other RxBus type is ignored here.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    ConversationsListOfflineManager.loadNewerConversations(baseActivity)
                }
            }
        }

        // Publishes only the clicked conversation's id.
        this.adapter.setOnConversationClickListener {
            RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE, it.conversationId))
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just the first, so returning to the screen asks for newer
        // conversations again.
        ConversationsListOfflineManager.loadNewerConversations(baseActivity)
    }

    override fun onDestroyView() {
        // The kept layout manager leaves the old list, so that the next view can take it.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = null
        super.onDestroyView()
    }

    /**
     * A one-shot read of the same table, used after a rate-us choice so the items are rebuilt and
     * shouldShowRateUs is checked again.
     */
    private fun reloadConversations() {
        execute {
            Application.database.roomConversationDao()
                .findSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        val conversations = ArrayList(it.map {
                            it.toNormalConversation()
                        })

                        updateItems(conversations)
                    }
                }, {

                })
        }
    }

    private fun updateItems(normalConversations: ArrayList<NormalConversation>) {
        // Counts only real conversations, before any header row is added; shouldShowRateUs
        // compares this value against 5.
        this.conversationCount = normalConversations.size
        val items = arrayListOf<ConversationsListOfflineItem>()

        normalConversations.forEach {
            items.add(ConversationsListOfflineItem(it))
        }

        if (hasConversations) {
            // When rate-us is shown, neither the app-of-the-day row nor the search bar is added.
            if (shouldShowRateUs()) {
                // rate-us item
                items.add(0, ConversationsListOfflineItem(ConversationsListOfflineItem.Type.RateUs))
            }
            else {
                val userInfo = userInfo

                // A null userInfo fails this check as well, so the app-of-the-day row needs
                // loaded, non-premium user info.
                if (userInfo?.isPremium == false) {
                    if (SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()) {
                        // app-of-the-day item
                        items.add(0, ConversationsListOfflineItem(ConversationsListOfflineItem.Type.AppOfTheDay, SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()))
                    }
                }

                // This is inserted at index 0 after the app-of-the-day row, so the order becomes
                // the search bar, then the app-of-the-day row, then the conversations.
                items.add(0, ConversationsListOfflineItem(ConversationsListOfflineItem.Type.SearchBar))
            }
        }

        // Smoothly scrolls back to the top when the list is already near it
        val autoScrollToTop = {
            val smoothScroller: LinearSmoothScroller =
                object : LinearSmoothScroller(context) {
                    override fun getHorizontalSnapPreference(): Int {
                        return SNAP_TO_START
                    }
                }

            val pos: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
            smoothScroller.targetPosition = 0

            if (pos < 4) {
                layoutManager.startSmoothScroll(smoothScroller)
            }

            Unit
        }

        // Registered once.
        if (!scrollObserverRegistered) adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Insertions, removals and moves each trigger the near-top scroll, so new headers or
            // conversations at the top come into view; plain item changes do not.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                autoScrollToTop()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                autoScrollToTop()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                autoScrollToTop()
            }
        })
        scrollObserverRegistered = true

        // The adapter receives the full list, with header rows first and then conversations in
        // database order.
        adapter.submitList(items)
    }

    private fun shouldShowRateUs(): Boolean {
        // All three conditions must hold. For example, with user info loaded and FiveStars not yet
        // shown, 4 conversations gives false and 5 gives true.
        return userInfo != null && this.conversationCount >= 5 && !FiveStars.isAlreadyShown()
    }

    private fun setupRateUsListener() {
        this.adapter.setRateUsClickListener(object : TopicsListTopicRateUsViewHolder.OnRateUsClickListener {
            // The boolean choice goes to the manager before the list is reloaded.
            override fun onRateClicked(rate: Boolean) {
                ConversationsListOfflineManager.listenFeedback(baseActivity, rate)
                reloadConversations()
            }
        })
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        // userInfo may still be null here if its asynchronous load has not finished or has failed.
        ConversationsListOfflineManager.onPayloadReceived(payload, userInfo)
    }
}
