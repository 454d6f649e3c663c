/*
 * Hosts the home screen: a toolbar, a bottom bar of sections and a frame holding the discovery
 * fragment. Selecting the discovery item swaps in that fragment and asks for location permission.
 * Other items open separate activities, asking for login first where needed. onCreate builds the
 * bar, selects discovery, lets the router act on the launch intent and subscribes to local RxBus
 * events. For a logged-in user it also loads user info to choose between completing the profile
 * and the welcome intro. Badge counts are fetched on an IO thread and written to the bar on the
 * main thread; they are refreshed on resume, on local events and on push payloads.
 */
package com.fenranex.indiandating.views.home.sections

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.base.cloud.NotificationController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.MultipleFragmentsManager
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.dialog.exit.ad.NativeAdExitV2Dialog
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.notification.NotificationManager
import com.fenranex.indiandating.views.conversation.list.ConversationsListActivity
import com.fenranex.indiandating.views.discovery.DiscoveryActivity
import com.fenranex.indiandating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.indiandating.views.home.likeornot.ItsAMatchDialog
import com.fenranex.indiandating.views.home.sections.fragments.LikeOrNotDiscoveryFragment
import com.fenranex.indiandating.views.intro.welcome.WelcomeIntroActivity
import com.fenranex.indiandating.views.newsfeed.feed.NewsFeedActivity
import com.fenranex.indiandating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.indiandating.views.user.completeprofile.CompleteProfileActivity
import com.fenranex.indiandating.views.user.info.UserInfoActivity
import com.fenranex.indiandating.views.user.login.LoginActivity
import com.wooplr.spotlight.SpotlightView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_home_sections.*

import net.khirr.library.bottombar.BottomBar

import org.json.JSONObject

class HomeSectionsActivity : BaseActivity() {

    /**
     * Owns the fragments shown in homeFrameLayout; only the discovery fragment is added to it.
     */
    var multipleFragmentsManager: MultipleFragmentsManager? = null
    /**
     * Null until onCreate builds it, which is why every use goes through a null-safe call.
     */
    var bottomBar: BottomBar? = null
    private var spotlightView: SpotlightView? = null
    private var userInfo: UserInfo? = null
    private var adDialog: NativeAdExitV2Dialog? = null

    /**
     * Read by fabClickListener to decide what a tap on the button does.
     */
    private var currentFabOption: FabOption = FabOption.CREATE_TOPIC

    enum class FabOption {
        CREATE_TOPIC
    }

    /**
     * Created on the first getAskForPermissions call, which is made by the initial discovery
     * selection in onCreate.
     */
    private val askForPermissionsLazy = lazy {
        AskForPermissionsInHome(this)
    }


    /**
     * Item ids are shared by the bar items, the badge calls and forcePressed. The bar built in
     * onCreate holds the discovery, conversation, people, notification and profile items.
     */
    private val topicItemId = 1001
    private val conversationItemId = 1002
    private val notificationItemId = 1003
    private val discoveryItemId = 1004
    private val profileItemId = 1005
    private val newsFeedItemId = 1006
    private val peopleItemId = 1007

    private var discoveryActive = true;

    /**
     * Acts only for a logged-out user, opening login from the topic-creator entry point.
     */
    private val fabClickListener = View.OnClickListener {
        when (currentFabOption) {
            FabOption.CREATE_TOPIC -> {
                if (!User.isLogged()) {
                    LoginActivity.openFromTopicCreatorButton(getActivity())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view such as toolbar or fab is touched.
        setContentView(R.layout.activity_home_sections)
        setSupportActionBar(toolbar)

        multipleFragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout)



        multipleFragmentsManager?.addItem(
            LikeOrNotDiscoveryFragment.newInstance(),
            LikeOrNotDiscoveryFragment.TAG
        )

        hideFab()

        fab.setOnClickListener(fabClickListener)

        refreshBadges()

        bottomBar = BottomBar(this, bottomBarView)
            .setSelectedColor(R.color.colorPrimary)
            .setUnselectedColor(R.color.colorBottomBarUnselected)
            .setBadgeColor(R.color.colorPrimary)
            .setDividerColor(R.color.colorWhite)
            .addItem(BottomBar.Item(discoveryItemId, R.drawable.ic_two_hearts_24dp))
            .addItem(BottomBar.Item(conversationItemId, R.drawable.ic_chat_bubble_white_24dp))
            .addItem(BottomBar.Item(peopleItemId, R.drawable.ic_people_white_24dp))
            .addItem(BottomBar.Item(notificationItemId, R.drawable.ic_notifications_white_24dp))
            .addItem(BottomBar.Item(profileItemId, R.drawable.ic_person_white_24dp))
            .build();

        bottomBar?.setOnItemClickListener { onBottomItemSelected(it) }

        // Selecting discovery at start shows its fragment and may show the location permission
        // dialog.
        onBottomItemSelected(discoveryItemId);

        val routeListener = object :
            NewHomeNotificationSectionsRouter.RouteListener {
            override fun onNewsFeedEvent() {
                bottomBar?.forcePressed(newsFeedItemId)
            }

            override fun onTopicEvent() {
                bottomBar?.forcePressed(topicItemId)
            }

            override fun onConversationGroupEvent() {
                bottomBar?.forcePressed(conversationItemId)
            }

            override fun onForumsEvent() {
                bottomBar?.forcePressed(topicItemId)
            }

            override fun onDiscoveryEvent() {
                bottomBar?.forcePressed(discoveryItemId)
            }

            override fun onNone() {
                bottomBar?.forcePressed(discoveryItemId)
            }

            override fun onConversationEvent() {
                bottomBar?.forcePressed(conversationItemId)
            }

            override fun onNewNotification() {
                bottomBar?.forcePressed(notificationItemId)
            }

            override fun onUserInfoChange() {
                bottomBar?.forcePressed(profileItemId)
            }
        }
        // The router dispatches from its constructor, so the launch intent is acted on here and no
        // reference needs to be kept. The onNone and discovery events both force the discovery
        // item.
        NewHomeNotificationSectionsRouter(
            this,
            routeListener
        )



        // Connectivity and seen events refresh every badge; a new message refreshes only the
        // unread conversation count.
        addLocalEventListener { item ->
            when (item.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED, RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_MATCHES_SEEN -> {

                    refreshBadges()
                }
                RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> {
                    refreshUnreadConversationCount()
                }
            }
        }

        if (User.isLogged()) {
            // Permissions are checked and the complete-profile screen (or, once the profile is
            // complete, the welcome intro) is opened only after user info loads without an
            // exception. On failure neither happens.
            User.getLoggedUser()?.getUserInfo(object : GetCallback<ParseObject> {
                override fun done(result: ParseObject?, exception: ParseException?) {
                    if (exception == null) {
                        // The result is cast to UserInfo, which the isProfileComplete check below
                        // relies on.
                        userInfo = result as UserInfo
                        // Updates the location only when permission is already granted; no dialog
                        // is shown from here.
                        getAskForPermissions().checkForPermissions()

                        if (!userInfo!!.isProfileComplete()) {
                            open(CompleteProfileActivity::class.java)
                        } else {
                            WelcomeIntroActivity.open(this@HomeSectionsActivity)
                        }
                    }
                }
            })
        }

        // Loaded up front so the exit ad is ready when back is pressed on the discovery tab.
        adDialog = NativeAdExitV2Dialog(this)
        adDialog!!.load()

    }



    override fun onStop() {
        // Lets the location provider stop before the activity itself stops.
        getAskForPermissions().onStop()

        super.onStop()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on so a pending location request in AskForPermissionsInHome can
        // continue.
        getAskForPermissions().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE) {
            WelcomeIntroActivity.RESULT_CLOSED
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_sections, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Returns true for the two handled menu items. Each opens its screen when the user is
        // logged in, and a login screen otherwise.
        return when {
            R.id.action_discovery_settings == item?.itemId -> {
                if (User.isLogged()) {
                    DiscoverySettingsActivity.open(this)
                } else {
                    LoginActivity.openFromDiscoverySettingsButton(this)
                }
                true
            }
            R.id.action_discovery_people == item?.itemId -> {
                if (User.isLogged()) {
                    DiscoveryActivity.open(this)
                } else {
                    LoginActivity.open(this)
                }
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts may have changed while another screen was in front.
        refreshBadges()
    }

    override fun onBackPressed() {
        try {
            // While the spotlight is shown, back sends it a touch event from ViewHelper and is
            // consumed there. Any exception falls through to the normal handling below.
            if(spotlightView != null && spotlightView!!.isShown) {
                spotlightView!!.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())

                return
            }
        }catch (ignored: Exception) {

        }

        // As the task root, back first returns to the discovery tab and shows the exit ad dialog
        // only after that; otherwise default handling runs.
        if (isTaskRoot) {
            if (bottomBar != null && bottomBar!!.selectedId != discoveryItemId) {
                bottomBar!!.onBackPressed(discoveryItemId)
            } else {

                adDialog?.show()
            }
        } else {
            super.onBackPressed()
        }
    }

    fun setFabSrc(resId: Int) {
        fab.setImageResource(resId)
    }

    fun hideFab() {
        fab.hide()
    }

    fun showFab() {
    }

    fun setCurrentFabOption(currentFabOption: FabOption) {
        this.currentFabOption = currentFabOption
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        // getString throws a JSONException when type is missing, because org.json does not return
        // null for absent keys.
        when (payload.getString("type")) {
            "newMatch" -> {
                val userInfoId = payload.getString("userInfoId")
                // The match dialog opens only while the activity is visible and is posted to the
                // UI thread; the unseen count is refreshed regardless.
                if (userInfoId != null && this.isItVisible()) {
                    runOnUiThread {
                        ItsAMatchDialog.open(this, userInfoId)
                    }
                }

                refreshUnseenNotificationCount()
            }
            "newFollowingFeedPost" -> {
                // Only marks the news feed item; no count is fetched.
                showFollowingFeedBadge()
            }
            else -> {
                refreshUnseenNotificationCount()
            }
        }
    }



    /**
     * Every selection first expands the app bar and hides the button. Returns true only for
     * discovery; every other item either opens its own activity or asks for login, and returns
     * false.
     */
    private fun onBottomItemSelected(itemId: Int): Boolean {
        appBarLayout.setExpanded(true, true)
        hideFab()
        resetTabState()
        if (itemId == conversationItemId) {
            // A logged-out user gets the login dialog, and nothing else happens.
            if (!User.isLogged()) {
                showLoginRequiredDialog { LoginActivity.open(this) }
                return false
            }

            // Refreshes the count and clears the related system notifications before leaving for
            // the list.
            refreshUnreadConversationCount()
            NotificationManager.dismiss(1005)
            NotificationManager.dismiss(1007)

            ConversationsListActivity.open(this)

            return false
        } else if (itemId == newsFeedItemId) {
            if (!User.isLogged()) {
                showLoginRequiredDialog {
                    LoginActivity.openFromHomeToolbarNotificationsIcon(
                        getActivity()
                    )
                }
                return false
            }

            runOnUiThread {
                bottomBar?.removeBadgeIndicator(newsFeedItemId)
            }

            NewsFeedActivity.open(this);
            return false
        } else if (itemId == notificationItemId) {
            if (!User.isLogged()) {
                showLoginRequiredDialog {
                    LoginActivity.openFromHomeToolbarNotificationsIcon(
                        getActivity()
                    )
                }
                return false
            }

            NotificationsTabsActivity.open(this)

            // Once last-seen is stored, the unseen count is fetched again so the badge reflects
            // it.
            addDisposable(
                NotificationController.updateLastSeenAt()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        refreshUnseenNotificationCount()
                    }, UpdateLastSeenErrorConsumer.instance)
            )
            NotificationManager.dismiss(1002)
            NotificationManager.dismiss(1003)
            return false
        } else if (itemId == discoveryItemId) {
            // Discovery is the only section shown inside this activity; the fragment manager
            // switches to it and the title follows.
            multipleFragmentsManager?.select(LikeOrNotDiscoveryFragment.TAG)

            setTitle(getString(R.string.discovery))

            discoveryActive = false
            setAppBarElevation(true)
            refreshDiscoveryState()

            // A null callback means the dialog's outcome is not reported back here.
            getAskForPermissions().askForLocationPermissions(null)
            return true
        } else if (itemId == profileItemId) {
            if (!User.isLogged()) {
                showLoginRequiredDialog { LoginActivity.openFromMyProfile(this) }
                return false
            }

            UserInfoActivity.open(this)
            return false
        } else if (itemId == peopleItemId) {
            if (!User.isLogged()) {
                showLoginRequiredDialog { LoginActivity.openFromMyProfile(this) }
                return false
            }

            DiscoveryActivity.open(this)
            return false
        }
        return false
    }

    private fun showLoginRequiredDialog(action: () -> Unit) {
        // A cancelable dialog whose login option runs action through LoginFirstClickListener.
        DialogHelper.showTwoOptionsDialog(
            this, true, getString(R.string.login),
            getString(R.string.to_access_this_section_you_have_to_login_in_first),
            getString(R.string.login_2), getString(android.R.string.cancel),
            LoginFirstClickListener(action))
    }

    private fun setAppBarElevation(elevate: Boolean) {
        appBarLayout.enableElevation(false);
    }

    /**
     * Called from onCreate, onResume and local events; each count refresh is asynchronous.
     */
    private fun refreshBadges() {
        refreshUnseenNotificationCount()
        refreshUnreadConversationCount()
        updateTopicBadge()
        refreshDiscoveryState()
    }

    private fun resetTabState() {

    }

    private fun refreshDiscoveryState() {

    }

    private fun showFollowingFeedBadge() {
        runOnUiThread {
            bottomBar?.setBadgeIndicator(newsFeedItemId)
        }
    }

    private fun updateTopicBadge() {
        // The topic badge is shown to logged-out users and removed for logged-in ones.
        if (!User.isLogged()) {
            bottomBar?.setBadgeIndicator(topicItemId)
        } else {
            bottomBar?.removeBadgeIndicator(topicItemId)
        }
    }

    private fun refreshUnseenNotificationCount() {
        // The count is fetched on an IO thread and written to the notification badge on the main
        // thread; errors go to UnseenCountErrorConsumer.
        execute {
            NotificationController.totalUnseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    bottomBar?.setBadgeCount(notificationItemId, it)
                }, UnseenCountErrorConsumer.instance)
        }
    }

    private fun refreshUnreadConversationCount() {
        execute {
            ConversationController.countUnread()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The badge is not touched once the activity is finishing.
                    if (!isFinishing()) {
                        bottomBar?.setBadgeCount(conversationItemId, it)
                    }
                }, CountUnreadErrorConsumer.instance)
        }
    }

    /**
     * All permission work goes through this accessor, so the helper is created only once.
     */
    private fun getAskForPermissions(): AskForPermissionsInHome {
        return askForPermissionsLazy.value
    }
}
