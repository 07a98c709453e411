package com.seldezo.availabilityschedule.domain

/**
 * What switched the silenced-messages mode.
 */
enum class SilenceModeChangeSource {
    EXPLICIT,
    STATUS_CHANGE,
    MESSAGE_OUT
}
