/*
 * Stores an hour, minute and type, rendering them as zero-padded text or through a locale-aware
 * date pattern.
 */
package com.seldezo.silencemessages

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class ScheduleAvailabilityTime(
    val hour: Int,
    val minute: Int,
    val type: ScheduleAvailabilityTimeType
) {
    /**
     * Hour 9 and minute 5 give "09:05"; the type is left out.
     */
    override fun toString() = "%02d:%02d".format(hour, minute)

    /**
     * With the default pattern, hour 13 and minute 5 give "1:05 PM" in an English locale.
     */
    fun format(pattern: String = "h:mm a", locale: Locale = Locale.getDefault()): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return SimpleDateFormat(pattern, locale).format(calendar.time)
    }
}
