package com.seldezo.availabilityschedule.domain

import com.seldezo.silencemessages.AccountAvailabilitySchedule

/**
 * Describes a schedule's days and hours for display.
 */
interface FormatAvailabilityScheduleUseCase {
    fun format(schedule: AccountAvailabilitySchedule): String
}
