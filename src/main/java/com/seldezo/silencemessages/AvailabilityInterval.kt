/*
 * Pairs a start and an end schedule time as one interval.
 */
package com.seldezo.silencemessages

data class AvailabilityInterval(
    val startTime: ScheduleAvailabilityTime,
    val endTime: ScheduleAvailabilityTime
)
