package com.seldezo.availabilityschedule.data

/**
 * Availability intervals for each day of the week.
 */
data class IntervalsPayload(
    val monday: List<Interval> = emptyList(),
    val tuesday: List<Interval> = emptyList(),
    val wednesday: List<Interval> = emptyList(),
    val thursday: List<Interval> = emptyList(),
    val friday: List<Interval> = emptyList(),
    val saturday: List<Interval> = emptyList(),
    val sunday: List<Interval> = emptyList(),
)
