package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.di.IoDispatcher
import com.seldezo.silencemessages.AccountAvailabilityScheduleUseCase
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Whether now, in the schedule's time zone, falls within the account's available hours. Null when
 * the account has no enabled schedule.
 */
class CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase @Inject constructor(
    private val accountAvailabilityScheduleUseCase: AccountAvailabilityScheduleUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun checkCurrentTime(account: Account): Boolean? = withContext(ioDispatcher) {
        val schedule = accountAvailabilityScheduleUseCase.getSchedule(account)
        if (schedule == null || !schedule.enabled) {
            return@withContext null
        }
        val now = Calendar.getInstance(TimeZone.getTimeZone(schedule.timeZone))
        val day = ScheduleAvailabilityDayOfWeek.entries.first { it.calValue == now.get(Calendar.DAY_OF_WEEK) }
        val interval = schedule.intervals[day] ?: return@withContext false
        val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = interval.startTime.hour * 60 + interval.startTime.minute
        val end = interval.endTime.hour * 60 + interval.endTime.minute
        // An interval that ends at or before its start runs past midnight.
        if (end > start) minutes in start until end else minutes >= start || minutes < end
    }
}
