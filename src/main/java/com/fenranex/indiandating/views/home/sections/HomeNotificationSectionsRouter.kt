/*
 * Reads the "type" extra of the intent that launched a BaseActivity and turns it into a
 * RouteListener callback, and for some types also opens a further screen. All routing happens
 * inside init, which both constructors call, so the listener must be in place before init runs.
 * Some types first show a notification interstitial through BaseAds and act only in its completion
 * callback. A missing type extra produces onNone, while an unrecognised type triggers nothing.
 */
package com.fenranex.indiandating.views.home.sections

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.BaseAds
import com.fenranex.indiandating.base.cloud.NotificationController
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.indiandating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.indiandating.views.user.profile.viewpager.ProfileViewPagerActivity
import com.fenranex.indiandating.views.user.profilevisited.ProfileVisitedListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeNotificationSectionsRouter {
    /**
     * Callbacks the host uses to select the section that matches the incoming notification.
     */
    interface RouteListener {
        fun onTopicEvent()

        fun onForumsEvent()

        fun onConversationEvent()

        fun onConversationGroupEvent()

        fun onDiscoveryEvent()

        fun onNewNotification()

        fun onUserInfoChange()

        fun onNone()
    }

    /**
     * Stays null with the one-argument constructor; routes still open their screens but report
     * nothing.
     */
    private var listener: RouteListener? = null

    private lateinit var activity: BaseActivity
    /**
     * Snapshot of activity.intent taken in init; all routing reads this copy.
     */
    private var intent: Intent? = null

    constructor(activity: BaseActivity) {
        init(activity)
    }

    constructor(
        activity: BaseActivity,
        listener: RouteListener
    ) {
        // Assigned before init because init dispatches to the listener immediately.
        this.listener = listener
        init(activity)
    }

    fun init(activity: BaseActivity) {
        this.activity = activity
        intent = activity.intent
        when {
            intent?.hasExtra("type") == true -> routeFromIntent()
            else -> listener?.onNone()
        }
    }

    private fun routeFromIntent() {
        when (intent?.getStringExtra("type")) {
            "newMessage" ->
                when {
                    // New-message routing acts only when the host is the home screen. The
                    // conversationId extra must be present, or the !! throws.
                    activity.isHome() -> {
                        listener?.onConversationEvent()
                        val conversationId = intent!!.getStringExtra("conversationId")!!
                        ConversationActivity.open(activity, conversationId)
                    }
                }
            "openDiscoveryFromLogin" ->
                listener?.onDiscoveryEvent()
            "openConversationsListDiscoveryFromLogin" -> {
                listener?.onConversationEvent()
                ConversationsListOfflineActivity.open(activity)
            }
            "openConversationsListFromLogin" ->
                listener?.onConversationEvent()
            "openNotificationsListFromLogin" ->
                listener?.onNewNotification()
            "openUserProfileFromLogin" -> {
                listener?.onDiscoveryEvent()
                // The userInfoId extra is required. The single profile is wrapped in a one-element
                // list, and the same id is passed as the one to show first.
                val userId = intent!!.extras!!.getString("userInfoId")!!
                val ids = ArrayList<String>()
                ids.add(userId)
                ProfileViewPagerActivity.open(activity, ids, userId)
            }
            "openDiscoverySettingsFromLogin" -> {
                listener?.onDiscoveryEvent()
                DiscoverySettingsActivity.open(activity)
            }
            "openMyProfileFromLogin" ->
                listener?.onUserInfoChange()
            "openNotificationFromShortcut" ->
                listener?.onConversationEvent()
            "newProfileVisited" -> when {
                // Outside the home screen this type does nothing.
                activity.isHome() ->
                    BaseAds.getInstance().showNewNotificationInterstitial(activity as AppCompatActivity) {
                        listener?.onNone()
                        ProfileVisitedListActivity.open(activity)
                        // The notification is marked only after the interstitial finishes. It uses
                        // the notificationId extra, which may be null.
                        markNotificationAsSeen(intent!!.getStringExtra("notificationId"))
                    }
            }
            "newMatch" ->
                BaseAds.getInstance().showNewNotificationInterstitial(activity as AppCompatActivity) {
                    listener?.onNewNotification()
                    // Other screens learn about the match through this RxBus event.
                    RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NEW_MATCH))
                }
            "newMatchReminder" ->
                BaseAds.getInstance().showNewNotificationInterstitial(activity as AppCompatActivity) {
                    listener?.onNone()
                }
        }
    }

    private fun markNotificationAsSeen(notificationId: String?) {
        when {
            // Nothing is sent for a logged-out user.
            !User.isLogged() -> {
                return
            }
        }
        // The last-seen update is tied to the activity's disposables, and its success and error
        // handlers ignore the result.
        activity.addDisposable(
            NotificationController.updateLastSeenAt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LastSeenSuccessConsumer,
                    LastSeenErrorConsumer
                )
        )
        when {
            // A specific notification is marked seen only when an id was supplied; the last-seen
            // update above runs either way.
            notificationId != null ->
                activity.execute {
                    NotificationController.updateAsSeen(notificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NotificationModelConsumer, ErrorConsumer)
                }
        }
    }
}
