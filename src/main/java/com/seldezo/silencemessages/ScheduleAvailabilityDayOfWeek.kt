/*
 * Maps weekdays between enum constants, Calendar day numbers and lowercase English names, with
 * parse and toName converting names both ways.
 */
package com.seldezo.silencemessages

import java.util.Calendar
import java.util.Locale

enum class ScheduleAvailabilityDayOfWeek(val calValue: Int) {
    MON(Calendar.MONDAY),
    TUE(Calendar.TUESDAY),
    WED(Calendar.WEDNESDAY),
    THU(Calendar.THURSDAY),
    FRI(Calendar.FRIDAY),
    SAT(Calendar.SATURDAY),
    SUN(Calendar.SUNDAY);

    companion object {
        /**
         * Matching ignores case through the root locale, so "Monday" and "MONDAY" both give MON;
         * any other text, such as "mon", returns null.
         */
        fun parse(value: String) = when (value.lowercase(Locale.ROOT)) {
            "monday" -> MON
            "tuesday" -> TUE
            "wednesday" -> WED
            "thursday" -> THU
            "friday" -> FRI
            "saturday" -> SAT
            "sunday" -> SUN
            else -> null
        }

        /**
         * The exhaustive when gives names that parse turns back into the same constant.
         */
        fun toName(day: ScheduleAvailabilityDayOfWeek) = when (day) {
            MON -> "monday"
            TUE -> "tuesday"
            WED -> "wednesday"
            THU -> "thursday"
            FRI -> "friday"
            SAT -> "saturday"
            SUN -> "sunday"
        }
    }
}
