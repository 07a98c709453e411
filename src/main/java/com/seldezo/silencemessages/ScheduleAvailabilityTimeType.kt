package com.seldezo.silencemessages

/**
 * Whether a schedule time starts or ends the available hours.
 */
enum class ScheduleAvailabilityTimeType {
    START,
    END
}
