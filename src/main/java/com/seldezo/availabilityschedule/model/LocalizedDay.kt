package com.seldezo.availabilityschedule.model

import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek

/**
 * This class holds localized day caption and day enum.
 */
data class LocalizedDay(
    val dayValue: ScheduleAvailabilityDayOfWeek,
    val letter: String
)
