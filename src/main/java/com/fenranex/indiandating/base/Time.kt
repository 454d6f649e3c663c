package com.fenranex.indiandating.base

import android.content.Context
import org.ocpsoft.prettytime.PrettyTime
import java.util.Date

/**
 * Relative times ("5 minutes ago") measured from the server's clock as it runs now: the device
 * clock plus the offset seen when serverNow was read. In the app's locale.
 */
class Time(context: Context, serverNow: Date) {
    private val offset = serverNow.time - System.currentTimeMillis()
    private val prettyTime = PrettyTime(context.resources.configuration.locale)

    fun prettyTime(date: Date?): String {
        prettyTime.reference = Date(System.currentTimeMillis() + offset)
        return prettyTime.format(date)
    }
}
