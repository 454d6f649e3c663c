/*
 * Room type converters between Date and epoch milliseconds, passing null through unchanged in both
 * directions.
 */
package com.fenranex.indiandating.models.room.types

import androidx.room.TypeConverter

import java.util.Date

object DateType {
    @TypeConverter
    @JvmStatic
    fun toDate(timestamp: Long?): Date? {
        return if (timestamp == null) null else Date(timestamp)
    }

    @TypeConverter
    @JvmStatic
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
