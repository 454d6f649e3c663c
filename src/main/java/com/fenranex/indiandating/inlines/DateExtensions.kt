/*
 * Parses ISO-8601 text into a Date, using the current time whenever parsing throws.
 */
package com.fenranex.indiandating.inlines

import org.joda.time.DateTime
import java.util.Date

fun dateFromISOString(isoString: String?): Date {
    return try {
        DateTime.parse(isoString).toDate()
    } catch (e: Exception) {
        Date()
    }
}
