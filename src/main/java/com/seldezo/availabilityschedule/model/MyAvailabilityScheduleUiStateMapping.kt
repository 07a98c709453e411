package com.seldezo.availabilityschedule.model

import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.AvailabilityInterval
import java.util.TimeZone

/**
 * The screen shows one time range for all selected days: the range of the first scheduled day, or
 * the default one.
 */
fun AccountAvailabilitySchedule.toUiState(): MyAvailabilityScheduleUiState {
    val scheduled = intervals.filterValues { it != null }
    val interval = scheduled.entries.minByOrNull { it.key.ordinal }?.value
    return MyAvailabilityScheduleUiState(
        isScheduleEnabled = enabled,
        startTime = interval?.startTime ?: AvailabilityScheduleDefaultTime.Start.value,
        endTime = interval?.endTime ?: AvailabilityScheduleDefaultTime.End.value,
        selectedDays = if (scheduled.isEmpty()) MyAvailabilityScheduleUiState().selectedDays else scheduled.keys,
        timeZoneRepresentation = timeZone
    )
}

/**
 * The selected days, each with the screen's time range, in the device's time zone.
 */
fun MyAvailabilityScheduleUiState.toSchedule(): AccountAvailabilitySchedule = AccountAvailabilitySchedule(
    enabled = isScheduleEnabled,
    intervals = selectedDays.associateWith { AvailabilityInterval(startTime, endTime) },
    timeZone = TimeZone.getDefault().id
)
