package com.fenranex.indiandating.notification

import androidx.core.app.NotificationManagerCompat
import com.fenranex.indiandating.base.Application

/**
 * The app's notifications in the status bar, by the id they were posted with.
 */
object NotificationManager {

    @JvmStatic
    fun dismiss(notificationId: Int) {
        NotificationManagerCompat.from(Application.instance).cancel(notificationId)
    }
}
