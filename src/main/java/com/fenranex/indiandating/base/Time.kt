package com.fenranex.indiandating.base

import android.content.Context
import org.ocpsoft.prettytime.PrettyTime
import java.util.Date

/**
 * Relative times ("5 minutes ago") measured from the server's clock, in the app's locale.
 */
class Time(context: Context, serverNow: Date) {
    private val prettyTime = PrettyTime(serverNow, context.resources.configuration.locale)

    fun prettyTime(date: Date?): String = prettyTime.format(date)
}
