package com.seldezo.availabilityschedule.model

import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.ScheduleAvailabilityTimeType

/**
 * This enum holds default schedule time information.
 *
 * @param value Availability Schedule time value.
 */
enum class AvailabilityScheduleDefaultTime(val value: ScheduleAvailabilityTime) {
    /**
     * Defaults span 07:00 to 19:00, twelve hours; hour 19 shows the 24-hour clock is used.
     */
    Start(
        ScheduleAvailabilityTime(
            hour = 7,
            minute = 0,
            ScheduleAvailabilityTimeType.START
        )
    ),
    End(
        ScheduleAvailabilityTime(
            hour = 19,
            minute = 0,
            ScheduleAvailabilityTimeType.END
        )
    )
}
