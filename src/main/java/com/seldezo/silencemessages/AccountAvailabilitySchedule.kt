/*
 * Weekly schedule value: enabled flag, optional per-day intervals, zone name and saved flag.
 */
package com.seldezo.silencemessages

data class AccountAvailabilitySchedule(
    val enabled: Boolean,
    val intervals: Map<ScheduleAvailabilityDayOfWeek, AvailabilityInterval?>,
    val timeZone: String,
    val savedOnServer: Boolean = false
)
