/*
 * Shows a deck of discovery profiles that the user swipes or taps to like or pass. For each
 * profile card it sends the decision to the match backend and refills the deck page by page. Setup
 * fetches the portal and, for a logged-in user, their user info. Once these arrive, loadMoreUsers
 * requests a page, through the portal for guests or through DiscoveryController for logged-in
 * users, and hands it to the adapter. loadMoreUsers and reloadCards share the paging state (page,
 * finished, loading, reloads), and a reload counter lets late replies be dropped. A native ad
 * refreshes as cards are removed, and an interstitial interrupts button swipes at a fixed
 * interval.
 */
package com.fenranex.indiandating.views.home.sections.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import com.parse.FindCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.InterstitialAd
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.base.cloud.MatchController
import com.fenranex.indiandating.base.cloud.models.MatchModel
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.libs.dialog.tutorial.LikeOrNotTutorialDialog
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.discovery.likeornot.LikeOrNotDiscoveryAdapter
import com.fenranex.indiandating.views.user.login.LoginActivity
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_like_or_not_discovery.*
import java.util.Date

class LikeOrNotDiscoveryFragment : BaseFragment() {

    private var portal: Portal? = null
    private var userInfo: UserInfo? = null
    private var adapter: LikeOrNotDiscoveryAdapter? = null
    /**
     * Next page index for the guest fetch; it advances only after a successful reply, so a failed
     * page is requested again.
     */
    private var page = 0
    /**
     * Set when a fetch returns an empty list; loadMoreUsers then does nothing until reloadCards
     * clears it.
     */
    private var finished = false
    private var nativeAd : NativeAd? = null

    /**
     * True while a page request is in flight.
     */
    private var loading = false
    /**
     * Raised by each reloadCards; a fetch keeps the value it started with and ignores its reply if
     * this has changed since.
     */
    private var reloads = 0
    /**
     * Set by a discovery settings event so that the next onResume reloads the deck once more.
     */
    private var updateOnResume = false
    /**
     * Set when fetching the portal or user info fails; the next loadMoreUsers call clears it and
     * fetches them again.
     */
    private var fetchFailed = false
    private var interstitialAd: InterstitialAd? = null

    /**
     * Counts yes/no button taps only; finger flings never change it.
     */
    private var adCounter = 0

    private val swipesPerInterstitial = 20
    private val timeoutSeconds = 60
    private var lastNativeAdLoadTime = Date()

    private var showingTapLeftTutorial = false
    private var showingTapRightTutorial = false

    private val discoveryUsers = ArrayList<DiscoveryUser>()
    /**
     * Lets onResume skip its empty-deck reload on the first resume, when onViewCreated has already
     * started loading.
     */
    private var resumeCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_like_or_not_discovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Pull-to-refresh is turned off, so the layout serves only as a loading spinner, stopped
        // by the first fetch reply or failure.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.isRefreshing = true

        adapter = LikeOrNotDiscoveryAdapter(this.baseActivity)

        swipeFlingAdapterView.setFlingListener(object : SwipeFlingAdapterView.onFlingListener {
            override fun removeFirstObjectInAdapter() {
                // The top card is always index 0, so removing it reveals the next card.
                adapter?.removeAt(0)

                // Reload the native ad when none exists yet or when more than 60 s (timeoutSeconds
                // * 1000 = 60000 ms) have passed since the last reload. lastNativeAdLoadTime is reset
                // only when a reload happens, not on every card.
                val timeout = Date().time > lastNativeAdLoadTime.time + timeoutSeconds * 1000
                if (nativeAd == null || timeout) {
                    loadNativeAd()
                    lastNativeAdLoadTime = Date()
                }
            }

            override fun onLeftCardExit(dataObject: Any) {
                // A guest's card exit only prompts for login: no decision is sent and the welcome
                // text is not updated.
                if (!User.isLogged()) {
                    LoginActivity.loginFirst(baseActivity) {
                        LoginActivity.open(baseActivity)
                    }
                    return
                }

                // Shows the no-users text when this exit leaves the deck empty and no pages
                // remain.
                updateWelcomeMessage()
                showingTapLeftTutorial = false
                sendMatchDecision(dataObject,false)
            }

            override fun onRightCardExit(dataObject: Any) {
                if (!User.isLogged()) {
                    LoginActivity.loginFirst(baseActivity) {
                        LoginActivity.open(baseActivity)
                    }
                    return
                }

                updateWelcomeMessage()
                showingTapRightTutorial = false
                sendMatchDecision(dataObject,true)
            }

            // Fires as the deck runs low; loadMoreUsers ignores it while a page is loading or
            // after the last page.
            override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
                loadMoreUsers()
            }

            override fun onScroll(scrollProgress: Float) {

            }
        })

        swipeFlingAdapterView.setOnItemClickListener(object : SwipeFlingAdapterView.OnItemClickListener {
            override fun onItemClicked(itemIndex: Int, o: Any?) {
                if (!User.isLogged()) {
                    LoginActivity.loginFirst(baseActivity) {
                        LoginActivity.open(baseActivity)
                    }
                    return
                }

                // Only profile cards open a profile; clicks on any other item type do nothing.
                val item = adapter!!.getItem(itemIndex)
                if (item.type == LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
                    val user = item.discoveryUser!!
                    NewProfileActivity.open(this@LikeOrNotDiscoveryFragment.baseActivity, user)
                }
            }
        })

        swipeFlingAdapterView.adapter = adapter

        // Wraps a heart-button action. The first time, a tutorial naming the top card's person is
        // shown, and the action runs only if the listener gets true, which also saves the flag. If
        // it gets false, nothing is saved and the tutorial returns on the next tap. Once the flag
        // is saved, the action runs at once.
        val afterLikeTutorial : (() -> Unit) -> Unit = { callback ->
            val prefs = SharedPreferencesHelper.getInstance()
            val shown = prefs.introLikeOrNotTapRightShown
            if (!shown) {
                LikeOrNotTutorialDialog(baseActivity)
                    .setTitle(getString(R.string.like_question))
                    .setBody(getString(R.string.tapping_the_heart_indicates_you_liked_who_you_see,
                        LikeOrNotDiscoveryAdapter.anyItemToDisplayName(adapter?.getItemAt(0))))
                    .setOkMessage(getString(R.string.like))
                    .setListener {
                        if (it) {
                            prefs.introLikeOrNotTapRightShown = true
                            showingTapRightTutorial = true
                            callback()
                        }
                    }
                    .show()
            } else {
                callback()
            }
        }

        // Same flow for the X button, with its own saved flag.
        val afterNotInterestedTutorial : (() -> Unit) -> Unit = { callback ->
            val prefs = SharedPreferencesHelper.getInstance()
            val shown = prefs.introLikeOrNotTapLeftShown
            if (!shown) {
                LikeOrNotTutorialDialog(baseActivity)
                    .setTitle(getString(R.string.not_interested_question))
                    .setBody(getString(R.string.tapping_the_x_indicates_you_are_not_interested_in_who_you_see,
                        LikeOrNotDiscoveryAdapter.anyItemToDisplayName(adapter?.getItemAt(0))))
                    .setOkMessage(getString(R.string.not_interested))
                    .setListener {
                        if (it) {
                            prefs.introLikeOrNotTapLeftShown = true
                            showingTapLeftTutorial = true
                            callback()
                        }
                    }
                    .show()
            } else {
                callback()
            }
        }

        view.findViewById<RelativeLayout>(R.id.yesButton).setOnClickListener {
            afterLikeTutorial {
                swipeTopCard(true)
            }
        }
        view.findViewById<RelativeLayout>(R.id.noButton).setOnClickListener {
            afterNotInterestedTutorial {
                swipeTopCard(false)
            }
        }

        // A new network connection retries paging; a discovery settings change refetches userInfo,
        // then reloads, and also flags one more reload for the next onResume.
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED -> {
                    loadMoreUsers()
                }
                RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED -> {
                    // reloadCards runs whether or not the refetch succeeds, since the callback
                    // ignores both of its arguments.
                    userInfo?.fetchInBackground<UserInfo> { _, _ ->
                        reloadCards()
                    }

                    updateOnResume = true
                }
                else -> {

                }
            }
        }

        loadPortalAndUserInfo()
    }

    /**
     * Fetches the portal, and for a logged-in user userInfo, then starts loading. Run again by
     * loadMoreUsers after a failed fetch.
     */
    private fun loadPortalAndUserInfo() {
        // Each call builds a new interstitial and replaces any earlier one.
        val loadInterstitial: () -> Unit = {
            interstitialAd = InterstitialAd(baseActivity, true)
            interstitialAd?.loadSafe()
        }
        // Either fetch failing stops the spinner, says so, and lets loadMoreUsers fetch again.
        val onFetchFailed = Consumer<Throwable> {
            fetchFailed = true
            swipeRefreshLayout?.isRefreshing = false
            DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
        }

        // For a logged-in user the portal is stored before userInfo is requested. If only the
        // userInfo fetch fails, portal stays set while userInfo stays null, and loadMoreUsers
        // keeps waiting.
        if (User.isLogged()) {
            addDisposable(Application.getInstance().portalAsync
                .flatMap {
                    portal = it
                    User.getLoggedUser()!!.userInfoAsync
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(onFetchFailed)
                .subscribe({
                    // Cards, the native ad and the interstitial are all started only once every
                    // needed value is present.
                    userInfo = it
                    loadMoreUsers()
                    loadNativeAd()
                    loadInterstitial()
                }, UserInfoErrorConsumer))
        } else {
            addDisposable(Application.getInstance().portalAsync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(onFetchFailed)
                .subscribe({
                    portal = it
                    loadMoreUsers()
                    loadNativeAd()
                    loadInterstitial()
                }, PortalErrorConsumer))
        }
    }

    private object UserInfoErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            onUserInfoError(throwable)
        }

        fun onUserInfoError(throwable: Throwable) {

        }
    }

    private object PortalErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            onPortalError(throwable)
        }

        fun onPortalError(throwable: Throwable) {
        }
    }

    private object MatchResultConsumer : Consumer<MatchModel> {
        override fun accept(matchModel: MatchModel) {
            onMatched(matchModel)
        }

        fun onMatched(matchModel: MatchModel) {

        }
    }

    private object MatchErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            onMatchError(throwable)
        }

        fun onMatchError(throwable: Throwable) {

        }
    }

    /**
     * Runs only when the ads check returns true and the fragment is still attached. Each run
     * reveals the ad area and builds a new NativeAd, replacing the previous reference; this is
     * what makes nativeAd non-null for the reload check on card removal.
     */
    private fun loadNativeAd() {
        addDisposable(AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!it || !isAdded) return@subscribe

                val parentView = requireView().findViewById<RelativeLayout>(R.id.nativeAdParentContainer)
                parentView.visibility = View.VISIBLE

                nativeAd = NativeAd(baseActivity, NativeAd.Size.SIZE_100)
                nativeAd?.load(null)
                nativeAd?.show(requireView().findViewById(R.id.nativeAdContainer))
            }, AdsErrorConsumer))
    }

    private object AdsErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            onAdsError(throwable)
        }

        fun onAdsError(throwable: Throwable) {

        }
    }

    override fun onResume() {
        super.onResume()
        // A pending settings change always reloads. Otherwise a later resume reloads only when the
        // deck is empty and more pages may exist. For example, the first resume has resumeCount 0,
        // so it never reloads here.
        if (updateOnResume) {
            updateOnResume = false
            reloadCards()
        } else if (resumeCount > 0 && !finished && adapter?.getCount() == 0) {
            reloadCards()
        }
        resumeCount++
        interstitialAd?.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * The text depends on whether distance filtering is on. Visibility is reset on each call and
     * set only when no pages remain and the adapter holds no cards.
     */
    private fun updateWelcomeMessage() {
        if (!isAdded) return

        val ui = userInfo
        val noUsersTextView = requireView().findViewById<TextView>(R.id.welcomeTextView)
        if (ui != null && ui.isDiscoveryDistanceEnable() ) {
            noUsersTextView.text = getString(R.string.there_are_no_users_yet_at_the_selected_distance)
        } else {
            noUsersTextView.text = getString(R.string.there_are_no_online_users_now)
        }

        noUsersTextView.visibility = View.GONE
        if (finished && adapter?.getCount() == 0) {
            noUsersTextView.visibility = View.VISIBLE
        }
    }

    private fun sendMatchDecision(dataObject: Any?, like: Boolean) {
        // The cast assumes the fling view hands back LikeOrNotDiscoveryItem objects. Only profile
        // items send a like or pass to MatchController, keyed by the card's userInfoId.
        val item = dataObject as LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem
        if (item.type == LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
            execute {
                MatchController.create(item.discoveryUser!!.userInfoId, like)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MatchResultConsumer, MatchErrorConsumer)
            }
        }
    }


    private fun swipeTopCard(right: Boolean) {
        // Does nothing once the fragment is detached; any exception from the top card listener is
        // logged rather than thrown.
        val swipe : () -> Unit = {
            if(isAdded) {
                try {
                    if (right) {
                        requireView().findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView)
                            .topCardListener
                            .selectRight()
                    } else {
                        requireView().findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView)
                            .topCardListener
                            .selectLeft()
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
        // Every swipesPerInterstitial swipes, the interstitial is shown and the swipe happens once it is closed
        if(adCounter != 0 && adCounter % swipesPerInterstitial == 0) {
            // The swipe waits until the ad closes, and the next interstitial is loaded at that
            // point.
            interstitialAd?.setOnAdClosedCallback {
                swipe()
                interstitialAd?.loadSafe()
            }
            interstitialAd?.show(baseActivity)
        } else {
            swipe()
        }
        // The count starts at 0 and rises after the check, so the taps made at counts 20, 40 and
        // so on (the 21st, 41st, ...) show the interstitial.
        adCounter++
    }

    private fun reloadCards() {
        // Paging state is reset, and loading is cleared so that a request still in flight cannot
        // block this reload; that request's result is dropped when it arrives.
        adapter?.clear()
        page = 0
        finished = false
        loading = false
        reloads++
        loadMoreUsers()
    }

    @Synchronized
    private fun loadMoreUsers() {
        // Only one page request runs at a time. loading is cleared in the fetch callback on every
        // outcome, or by reloadCards. finished stays set until reloadCards.
        if (finished || loading) return
        // Fetching needs the portal, and for a logged-in user userInfo too. The subscription in
        // loadPortalAndUserInfo calls this again once they arrive, so an early call is simply
        // dropped; after a failed fetch, they are fetched again.
        if (portal == null || User.isLogged() && userInfo == null) {
            if (fetchFailed) {
                fetchFailed = false
                loadPortalAndUserInfo()
            }
            return
        }

        loading = true
        swipeRefreshLayout?.isRefreshing = true
        // The reload generation this request belongs to.
        val reload = reloads
        fetchUsers(page) { users, e ->
            // A reload since this request was sent has cleared the deck and sent its own.
            if (reload != reloads) return@fetchUsers
            swipeRefreshLayout?.isRefreshing = false
            if (e == null && isAdded) {
                // An empty page marks the end, but it is still handed to the adapter and still
                // advances page.
                if (users!!.isEmpty()) {
                    finished = true // no more results
                }
                updateWelcomeMessage()
                adapter?.updateDataSet(users, page)
                page++
            } else if (isAdded) {
                DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
            }
            // Cleared on success and on error, even when the fragment is detached; an ignored
            // reply returns earlier because reloadCards has already cleared it.
            loading = false
        }
    }

    /**
     * Guests page by number through the portal. Logged-in users always request page 0 and send the
     * userInfo ids of the cards now in the deck, so pageNumber is not used on that path.
     */
    private fun fetchUsers(pageNumber: Int, callback: (users: List<DiscoveryUser>?, e: ParseException?) -> Unit) {
        if (User.isLogged()) {
            fetchLoggedInUsers(0, callback)
        } else {
            fetchPortalUsers(pageNumber, callback)
        }
    }

    private fun fetchPortalUsers(pageNumber: Int, callback: (users: List<DiscoveryUser>?, e: ParseException?) -> Unit) {
        // userInfo is passed as it stands and may be null.
        portal?.findAllUsers(pageNumber, userInfo, object : FindCallback<UserInfo> {
            override fun done(userInfos: List<UserInfo>?, e: ParseException?) {
                // A Parse error goes straight through; on success the list is taken as non-null,
                // and each UserInfo is wrapped in its own DiscoveryUser.
                if (e != null) {
                    callback(null, e)
                    return
                }

                val discoveryUsers = ArrayList<DiscoveryUser>()
                for (ui in userInfos!!) {
                    val discoveryUser = DiscoveryUser(ui ,-1, null, null)
                    discoveryUsers.add(discoveryUser)
                }
                callback(discoveryUsers, e)
            }
        })
    }


    private fun fetchLoggedInUsers(pageNumber: Int, callback: (users: List<DiscoveryUser>?, e: ParseException?) -> Unit) {
        val userInfoIds = ArrayList<String>()
        // Collects the userInfo ids of profile cards now in the adapter, skipping other item types
        // and cards without an id.
        adapter?.items?.forEach {
            if (it.type == LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem.Type.DISCOVERY_USER) {
                val userInfoId = it.discoveryUser?.userInfoId ?: return@forEach
                userInfoIds.add(userInfoId)
            }
        }

        execute {
            // Errors are wrapped in a ParseException so that both fetch paths report failure to
            // loadMoreUsers in the same shape.
            DiscoveryController.match(pageNumber, userInfoIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback(it, null)
                }, {
                    callback(null, ParseException(it))
                })
        }
    }


    companion object {

        const val TAG = "LikeOrNotDiscoveryFragment"

        /**
         * Takes no arguments; everything the fragment needs is loaded after its view is created.
         */
        fun newInstance(): LikeOrNotDiscoveryFragment {
            return LikeOrNotDiscoveryFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
