package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.NotificationModel
import io.reactivex.Single

/**
 * The logged user's notifications (new matches and the like) on the server.
 */
object NotificationController {

    fun updateLastSeenAt(): Single<Boolean> = portalFunction("updateNotificationsLastSeenAt")

    /**
     * Notifications received since the last updateLastSeenAt.
     */
    fun totalUnseenCount(): Single<Int> = portalFunction<Number>("countNewNotifications").map { it.toInt() }

    /**
     * Notifications not marked as seen.
     */
    fun unseenCount(): Single<Int> = portalFunction<Number>("countUnseenNotifications").map { it.toInt() }

    fun updateAsSeen(notificationId: String): Single<NotificationModel> =
        portalFunction<Map<*, *>>("updateNotificationAsSeen", "notificationId" to notificationId).map { NotificationModel(it["id"] as String) }
}
