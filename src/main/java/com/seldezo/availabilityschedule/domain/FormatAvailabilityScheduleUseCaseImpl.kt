package com.seldezo.availabilityschedule.domain

import android.content.Context
import com.seldezo.localization.LanguageManager
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.formatScheduleAvailabilityTime
import com.seldezo.util.Time
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DateFormatSymbols
import java.util.Locale
import javax.inject.Inject

/**
 * "Mon, Tue, Wed 07:00 - 19:00": the days with the same hours grouped, groups separated by "; ".
 */
class FormatAvailabilityScheduleUseCaseImpl @Inject constructor(
    private val languageManager: LanguageManager,
    private val time: Time,
    @ApplicationContext private val context: Context
) : FormatAvailabilityScheduleUseCase {

    override fun format(schedule: AccountAvailabilitySchedule): String {
        val names = DateFormatSymbols.getInstance(Locale.forLanguageTag(languageManager.getLocale())).shortWeekdays
        return schedule.intervals.entries
            .filter { it.value != null }
            .sortedBy { it.key.ordinal }
            .groupBy({ it.value!! }, { names[it.key.calValue] })
            .map { (interval, days) ->
                days.joinToString(", ") + " " + interval.startTime.formatScheduleAvailabilityTime(context) +
                    " - " + interval.endTime.formatScheduleAvailabilityTime(context)
            }
            .joinToString("; ")
    }
}
