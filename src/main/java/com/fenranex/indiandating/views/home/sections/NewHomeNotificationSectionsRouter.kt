/*
 * Routes the home screen from the launching Intent's "type" extra. Routing runs once, inside the
 * constructor, through init. Each known type either opens an activity directly, notifies the
 * optional RouteListener, or hands a navigation block to the BaseAds interstitial helper. When the
 * Intent is null or has no "type" extra, the listener gets onNone. An unrecognized type triggers
 * nothing.
 */
package com.fenranex.indiandating.views.home.sections

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.BaseAds
import com.fenranex.indiandating.base.cloud.NotificationController
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.conversation.list.ConversationsListActivity
import com.fenranex.indiandating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.indiandating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.indiandating.views.followers.my.MyFollowersListActivity
import com.fenranex.indiandating.views.newsfeed.post.NewFeedPostActivity
import com.fenranex.indiandating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.indiandating.views.user.info.UserInfoActivity
import com.fenranex.indiandating.views.user.profile.viewpager.ProfileViewPagerActivity
import com.fenranex.indiandating.views.user.profilevisited.ProfileVisitedListActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewHomeNotificationSectionsRouter {

    private lateinit var mActivity: BaseActivity
    private var mIntent: Intent? = null
    /**
     * Null with the one-argument constructor, in which case every listener call is skipped.
     */
    private var mRouteListener: RouteListener? = null

    /**
     * Receives the routing outcomes that the host screen handles itself instead of an activity
     * launch.
     */
    interface RouteListener {
        fun onDiscoveryEvent()
        fun onConversationEvent()
        fun onConversationGroupEvent()
        fun onForumsEvent()
        fun onTopicEvent()
        fun onNewsFeedEvent()
        fun onUserInfoChange()
        fun onNewNotification()
        fun onNone()
    }

    constructor(activity: BaseActivity) {
        init(activity)
    }

    constructor(activity: BaseActivity, routeListener: RouteListener) {
        // The listener is stored before init because init may call it synchronously; reversing
        // these lines would lose those callbacks.
        mRouteListener = routeListener
        init(activity)
    }

    fun init(activity: BaseActivity) {
        mActivity = activity
        mIntent = mActivity.intent
        mIntent?.let {
            if (it.hasExtra("type")) {
                routeByType()
                // Returning here keeps onNone from firing after a type was found, even when
                // routeByType matches no branch.
                return
            }
        }

        mRouteListener?.onNone()
    }

    /**
     * Compares type against fixed strings in order, so at most one branch runs.
     */
    private fun routeByType() {
        val type = mIntent?.getStringExtra("type")

        // Handled only when isHome is true; otherwise no later branch matches "newMessage" and
        // nothing happens. A conversationId extra is passed on to the list screen, and without one
        // the plain list opens.
        if (type == "newMessage" && mActivity.isHome()) {
            val conversationId = mIntent!!.getStringExtra("conversationId")
            if (conversationId == null) {
                ConversationsListActivity.open(mActivity)
            } else {
                ConversationsListActivity.open(mActivity, conversationId)
            }
        } else if (type == "openDiscoveryFromLogin") {
            mRouteListener?.onDiscoveryEvent()
        } else if (type == "openConversationsListDiscoveryFromLogin") {
            ConversationsListOfflineActivity.open(mActivity)
        } else if (type == "openConversationsListFromLogin") {
            mRouteListener?.onConversationEvent()
        } else if (type == "openNotificationsListFromLogin") {
            NotificationsTabsActivity.open(mActivity)
        } else if (type == "openUserProfileFromLogin") {
            // Fires the discovery callback first, then opens the profile pager with a one-element
            // list holding userInfoId, which must be present.
            mRouteListener?.onDiscoveryEvent()
            val userInfoId = mIntent!!.extras!!.getString("userInfoId")!!
            val users = ArrayList<String>()
            users.add(userInfoId)
            ProfileViewPagerActivity.open(mActivity, users, userInfoId)
        } else if (type == "openDiscoverySettingsFromLogin") {
            DiscoverySettingsActivity.open(mActivity)
        } else if (type == "openMyProfileFromLogin") {
            UserInfoActivity.open(mActivity)
        } else if (type == "openNotificationFromShortcut") {
            ConversationsListActivity.open(mActivity)
        } else if (type == "newProfileVisited" && mActivity.isHome()) {
            // When the helper runs this block, it opens the visited list and marks the
            // notification seen with the notificationId extra, which may be null.
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                ProfileVisitedListActivity.open(mActivity)
                markNotificationAsSeen(mIntent!!.getStringExtra("notificationId"))
            })
        } else if (type == "newMatch") {
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                NotificationsTabsActivity.open(mActivity)
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NEW_MATCH))
            })
        } else if (type == "newMatchReminder") {
            // The reminder opens nothing; its block only reports onNone to the listener.
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                mRouteListener?.onNone()
            })
        } else if (type == "newFollowingFeedPost") {
            val feedPostId = mIntent!!.getStringExtra("feedPostId")
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                NewFeedPostActivity.open(mActivity, feedPostId!!)
            })
        } else if (type == "newFollower") {
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                MyFollowersListActivity.open(mActivity)
            })
        } else if (type == "newLike") {
            BaseAds.getInstance().showNewNotificationInterstitial(mActivity as AppCompatActivity, {
                val feedPostId = mIntent!!.getStringExtra("feedPostId")
                NewFeedPostActivity.open(mActivity, feedPostId!!)
            })
        }
    }

    /**
     * Does nothing for a logged-out user. Otherwise it always queues the last-seen task, and it
     * marks the notification seen only when the id is non-null. For example, a null id gives one
     * execute call and a present id gives two.
     */
    private fun markNotificationAsSeen(notificationId: String?) {
        if (!User.isLogged()) return

        mActivity.execute(LastSeenUpdateTask)
        notificationId?.let {
            mActivity.execute {
                NotificationController.updateAsSeen(notificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NotificationSeenConsumer, NotificationSeenErrorConsumer)
            }
        }
    }
}
