package com.seldezo.availabilityschedule.domain

import com.seldezo.silencemessages.ScheduleAvailabilityTime
import javax.inject.Inject

/**
 * Minutes from start to end; an end at or before the start runs into the next day.
 */
class CalculateAvailabilityIntervalDurationUseCase @Inject constructor() {
    operator fun invoke(start: ScheduleAvailabilityTime, end: ScheduleAvailabilityTime): Long {
        val startMinutes = start.hour * 60 + start.minute
        var endMinutes = end.hour * 60 + end.minute
        if (endMinutes <= startMinutes) {
            endMinutes += MINUTES_PER_DAY
        }
        return (endMinutes - startMinutes).toLong()
    }

    private companion object {
        const val MINUTES_PER_DAY = 24 * 60
    }
}
