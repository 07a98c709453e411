package com.seldezo.availabilityschedule.domain

/**
 * When the availability priming screen is considered: after the account's first sent message, or
 * when the app comes back to the foreground.
 */
enum class AvailabilityPrimingScreenCheckType {
    FIRST_MESSAGE,
    RESUME
}
