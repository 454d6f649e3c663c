/*
 * Builds and posts one status-bar notification for a user. Callers construct it, may set bitmaps,
 * toggle LED, sound and vibration, or tweak the shared NotificationCompat.Builder through
 * builder(), and then call build(intent). build fills in the icon, images, tap intent and
 * priority, then showNotification gets the finished Notification from buildNotification. On
 * Android O and later, buildNotification also builds and registers the channel. The user's global
 * notification settings are read only at that last step, so they override the enable calls.
 */
package com.fenranex.indiandating.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_CANCEL_CURRENT
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.fenranex.indiandating.R
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.notification.local.NotificationChannelBuilder

/**
 * requestCode is both the PendingIntent request code and the id passed to notify, so reusing a
 * code replaces the earlier notification and its intent.
 */
class BarNotificationBuilder(
    private val context: Context,
    private val userInfo: UserInfo,
    private val importanceLevel: ImportanceLevel,
    private val type: Type,
    private val channelName: String,
    private val channelId: String,
    private val requestCode: Int
) {

    //bitmaps
    private var smallBitmap: Bitmap? = null
    private var bigBitmap: Bitmap? = null

    // Variable will be re-used everywhere
    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)

    // Pending intent, allow to call an activity from notification
    private var contentIntent: PendingIntent? = null

    // Android oreo requires notification priority on every notification
    private var priority = NotificationManager.IMPORTANCE_DEFAULT

    /**
     * A feature takes effect only if its enable call asked for it and the user setting allows it.
     * buildNotification clears these flags in place, so a cleared flag stays false for any later
     * build on this instance.
     */
    private var ledEnabled = false
    private var vibrateEnabled = false
    private var soundsEnabled = false

    /**
     * Created only on Android O and later inside buildNotification. Below O it stays null, so
     * every channel access uses a safe call.
     */
    private var channelBuilder: NotificationChannelBuilder? = null

    // Type of notification
    enum class Type {
        NEW_MESSAGE
    }

    enum class ImportanceLevel {
        HIGH, LOW
    }


    fun setSmallBitmap(bitmap: Bitmap) {
        this.smallBitmap = bitmap
    }

    fun setBigBitmap(bitmap: Bitmap) {
        this.bigBitmap = bitmap
    }

    fun enableLed(enable: Boolean): BarNotificationBuilder {
        this.ledEnabled = enable
        return this
    }

    fun enableSounds(enable: Boolean): BarNotificationBuilder {
        this.soundsEnabled = enable
        return this
    }

    fun enableVibrate(enable: Boolean): BarNotificationBuilder {
        this.vibrateEnabled = enable
        return this
    }

    //Get notification builder. Allow way for customize notification when needed
    fun builder(): NotificationCompat.Builder {
        return builder
    }

    fun build(intent: Intent) {

        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        //set small icon
        builder.setSmallIcon(this.getSmallIconRes())

        //set large icons
        bigBitmap?.let { bitmap ->
            builder.setLargeIcon(bigBitmap)
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bigBitmap)
            )
        }

        // This runs after the bigBitmap block, so when both bitmaps are set the large icon becomes
        // smallBitmap, while the BigPictureStyle keeps bigBitmap.
        smallBitmap?.let { bitmap ->
            builder.setLargeIcon(smallBitmap)
        }

        // Dismiss notification when clicked
        builder.setAutoCancel(true)

        // Android oreo require channelID
        builder.setChannelId(channelId)

        // Intent for contentView
        contentIntent = PendingIntent.getActivity(
            context, this.requestCode,
            intent, FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // FLAG_CANCEL_CURRENT cancels any matching pending intent with the same request code
        // before a new one is made, so a tap delivers this call's intent. FLAG_IMMUTABLE stops the
        // intent from being changed after it is handed out.
        builder.setContentIntent(this.contentIntent)

        // apply importance level
        applyImportance()

        // display notification
        showNotification()
    }

    /**
     * Sets the builder priority and category for older devices. Only on O and later does it also
     * set the priority field used as the channel importance. Below O that field stays
     * IMPORTANCE_DEFAULT, which later decides the vibration pattern.
     */
    private fun applyImportance() {
        when (importanceLevel) {
            ImportanceLevel.HIGH -> {
                //pre oreo channel support
                if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.priority = NotificationCompat.PRIORITY_HIGH
                }
                //pre oreo interactive notification support
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setCategory(Notification.CATEGORY_MESSAGE)
                }
                //oreo channel support
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    priority = NotificationManager.IMPORTANCE_HIGH
                }
            }
            ImportanceLevel.LOW -> {
                //pre oreo channel support
                if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.priority = NotificationCompat.PRIORITY_LOW
                }
                //pre oreo interactive notification support
                if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setCategory(Notification.CATEGORY_SOCIAL)
                }
                //oreo channel support
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    priority = NotificationManager.IMPORTANCE_LOW
                }
            }
        }
    }

    /**
     * Applies the user's global settings, which can only switch a feature off. Each feature still
     * on is written to the builder and, on O and later, to the channel, and its DEFAULT_* flag is
     * collected for setDefaults.
     */
    private fun buildNotification(notificationManager: NotificationManager): Notification {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            channelBuilder = NotificationChannelBuilder(channelId, channelName, priority)
        }

        //global user preferences overwrite
        if (!this.userInfo.settingsNotificationLedEnable) this.ledEnabled = false
        if (!this.userInfo.settingsNotificationSoundsEnable) this.soundsEnabled = false
        if (!this.userInfo.settingsNotificationVibrationEnable) this.vibrateEnabled = false

        //default flags for notification according to our settings
        var flags = 0

        // Turn On notification sounds
        if (soundsEnabled) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelBuilder?.channel?.setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    null
                )
            }
            flags = flags.or(Notification.DEFAULT_SOUND)
        }

        // Enable vibrate
        if (vibrateEnabled) {
            flags = flags or Notification.DEFAULT_VIBRATE

            // vibrate patterns
            val vibratePatternLow = longArrayOf(0, 300, 200, 300)
            val vibratePatternHigh = longArrayOf(0, 500)

            // Select pattern
            val vibratePattern: LongArray?
            vibratePattern =
                if (priority == NotificationManager.IMPORTANCE_HIGH) vibratePatternLow else vibratePatternHigh
            // The arrays alternate wait and buzz times in milliseconds. IMPORTANCE_HIGH gets
            // 0,300,200,300: buzz 300, pause 200, buzz 300. Anything else, including every device
            // below O, gets one 500 ms buzz.
            builder.setVibrate(vibratePattern)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelBuilder?.channel?.enableVibration(true)
                channelBuilder?.channel?.vibrationPattern = vibratePattern
            }
        }

        // Enable lights
        if (ledEnabled) {
            flags = flags or Notification.DEFAULT_LIGHTS
            builder.setLights(Color.BLUE, 300, 3000)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                channelBuilder?.channel?.enableLights(true)
                channelBuilder?.channel?.lightColor = Color.BLUE
            }
        }
        builder.setDefaults(flags)
        val notification = builder.build()
        // These are written onto the built Notification and replace the setLights values. The
        // posted LED is blue, on 1000 ms and off 3000 ms, with FLAG_SHOW_LIGHTS added.
        if (ledEnabled) {
            notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
            notification.ledARGB = Color.BLUE
            notification.ledOnMS = 1000
            notification.ledOffMS = 3000
        }
        if (SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps the importance, sound, vibration and lights a channel id had when
            // first registered. Changes made here therefore do not alter an existing channel.
            notificationManager.createNotificationChannel(channelBuilder?.channel)
        }
        return notification
    }

    private fun showNotification() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // buildNotification must run before notify, since on O and later it registers the channel
        // that the notification is posted to.
        val notification = buildNotification(notificationManager)
        notificationManager.notify(requestCode, notification)
    }

    // getSmallIconRes() - resource id of the icon
    private fun getSmallIconRes(): Int {
        // NEW_MESSAGE is the only Type value, so this returns the chat-bubble icon. The other
        // branches choose by API level.
        return if (this.type == Type.NEW_MESSAGE) {
            R.drawable.ic_chat_bubble_white_24dp
        } else if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.mipmap.ic_notifications
        } else {
            R.mipmap.ic_launcher
        }
    }

}
