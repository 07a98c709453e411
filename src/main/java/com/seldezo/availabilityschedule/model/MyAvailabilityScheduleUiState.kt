/*
 * Holds, as one immutable value, the state of an availability schedule screen: whether the
 * schedule is on, the chosen days, the start and end times, the time format and the label strings.
 * Changes are made by building a new instance, for example with copy.
 */
package com.seldezo.availabilityschedule.model

import com.seldezo.R
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.defaultSelectedDays

/**
 * A default instance has the schedule off, 12-hour time, no localized days and every text field
 * empty, so labels stay blank until supplied.
 */
data class MyAvailabilityScheduleUiState(
    val isScheduleEnabled: Boolean = false,
    val imageId: Int = R.drawable.ic_calendar_48dp,
    val localizedDays: List<LocalizedDay> = emptyList(),
    val is24HourTime: Boolean = false,
    val startTime: ScheduleAvailabilityTime = AvailabilityScheduleDefaultTime.Start.value,
    val endTime: ScheduleAvailabilityTime = AvailabilityScheduleDefaultTime.End.value,
    val selectedDays: Set<ScheduleAvailabilityDayOfWeek> = defaultSelectedDays(),
    val scheduleAvailabilityToggleTitle: String = "",
    val scheduleAvailabilityToggleSubtitle: String = "",
    val enableMyScheduleToggleText: String = "",
    val daysSectionLabelText: String = "",
    val timeSectionLabelText: String = "",
    val timeZoneLabelText: String = "",
    val timeZoneRepresentation: String = "",
    val timePickerConfirmationText: String = "",
    val timePickerCancelText: String = "",
    val timePickerSelectTimeText: String = "",
    val timeStartLabelText: String = "",
    val timeEndLabelText: String = ""
)
