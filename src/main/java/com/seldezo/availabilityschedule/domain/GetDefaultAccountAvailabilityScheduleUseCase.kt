package com.seldezo.availabilityschedule.domain

import com.seldezo.availabilityschedule.model.AvailabilityScheduleDefaultTime
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.AvailabilityInterval
import com.seldezo.silencemessages.defaultSelectedDays
import com.seldezo.util.Time
import java.util.TimeZone
import javax.inject.Inject

/**
 * The schedule a new account starts with: the default hours on the default days, in the device's
 * time zone.
 */
class GetDefaultAccountAvailabilityScheduleUseCase @Inject constructor(
    private val time: Time
) {
    operator fun invoke(): AccountAvailabilitySchedule {
        val interval = AvailabilityInterval(AvailabilityScheduleDefaultTime.Start.value, AvailabilityScheduleDefaultTime.End.value)
        return AccountAvailabilitySchedule(
            enabled = true,
            intervals = defaultSelectedDays().associateWith { interval },
            timeZone = TimeZone.getDefault().id
        )
    }
}
