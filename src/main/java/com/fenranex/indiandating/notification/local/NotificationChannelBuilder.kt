package com.fenranex.indiandating.notification.local

import android.app.NotificationChannel
import android.os.Build

/**
 * The notification channel (Android O and later) that a notification is posted to; null before O.
 */
class NotificationChannelBuilder(channelId: String, channelName: String, importance: Int) {
    val channel: NotificationChannel? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationChannel(channelId, channelName, importance) else null
}
