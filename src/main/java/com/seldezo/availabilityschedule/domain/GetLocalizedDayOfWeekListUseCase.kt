package com.seldezo.availabilityschedule.domain

import com.seldezo.availabilityschedule.model.LocalizedDay
import com.seldezo.core.UiManager
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The days of the week in the app language's order (first day first), each with its one-letter
 * caption.
 */
class GetLocalizedDayOfWeekListUseCase @Inject constructor(
    private val uiManager: UiManager
) {
    fun getLocalizedDays(): List<LocalizedDay> {
        val locale = Locale.forLanguageTag(uiManager.appLanguage.value)
        val names = DateFormatSymbols.getInstance(locale).shortWeekdays
        val first = Calendar.getInstance(locale).firstDayOfWeek
        val days = ScheduleAvailabilityDayOfWeek.entries.sortedBy { (it.calValue - first + 7) % 7 }
        return days.map { LocalizedDay(it, names[it.calValue].take(1).uppercase(locale)) }
    }
}
