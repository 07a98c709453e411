/*
 * Holds one interval as a start string and a duration, neither of which is checked.
 */
package com.seldezo.availabilityschedule.data

data class Interval(
    val start: String,
    val duration: Long
)
