package com.seldezo.silencemessages

import android.content.Context
import android.text.format.DateFormat

/**
 * Monday to Friday, the days a new schedule starts with.
 */
fun defaultSelectedDays(): Set<ScheduleAvailabilityDayOfWeek> = setOf(
    ScheduleAvailabilityDayOfWeek.MON,
    ScheduleAvailabilityDayOfWeek.TUE,
    ScheduleAvailabilityDayOfWeek.WED,
    ScheduleAvailabilityDayOfWeek.THU,
    ScheduleAvailabilityDayOfWeek.FRI
)

/**
 * The time on the device's 12 or 24 hour clock, e.g. "7:00 PM" or "19:00".
 */
fun ScheduleAvailabilityTime.formatScheduleAvailabilityTime(context: Context): String =
    if (DateFormat.is24HourFormat(context)) format("HH:mm") else format()

fun formatTime(time: ScheduleAvailabilityTime, context: Context): String = time.formatScheduleAvailabilityTime(context)

/**
 * True when the two schedules differ in their days, hours or time zone; the enabled and saved
 * flags are not compared.
 */
fun isDifferent(first: AccountAvailabilitySchedule, second: AccountAvailabilitySchedule): Boolean =
    first.timeZone != second.timeZone || first.intervals.filterValues { it != null } != second.intervals.filterValues { it != null }
