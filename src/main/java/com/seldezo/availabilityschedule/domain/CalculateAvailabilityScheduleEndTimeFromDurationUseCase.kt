package com.seldezo.availabilityschedule.domain

import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.ScheduleAvailabilityTimeType
import javax.inject.Inject

/**
 * The end time of an interval of the given minutes, wrapping past midnight.
 */
class CalculateAvailabilityScheduleEndTimeFromDurationUseCase @Inject constructor() {
    operator fun invoke(start: ScheduleAvailabilityTime, durationMinutes: Long): ScheduleAvailabilityTime {
        val end = ((start.hour * 60 + start.minute + durationMinutes) % (24 * 60)).toInt()
        return ScheduleAvailabilityTime(end / 60, end % 60, ScheduleAvailabilityTimeType.END)
    }
}
