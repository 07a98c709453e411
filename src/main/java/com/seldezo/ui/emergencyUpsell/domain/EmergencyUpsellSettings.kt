package com.seldezo.ui.emergencyUpsell.domain

/** Where the emergency upsell keeps its state in the account's settings. */
internal object EmergencyUpsellSettings {
    const val ACCOUNT_CREATION_TIME_KEY = "account_creation_time"
    const val DONT_SHOW_AGAIN_KEY = "emergency_upsell_dont_show_again"

    /** How long after the account was created the upsell is offered. */
    const val UPSELL_PERIOD_MS = 14L * 24 * 60 * 60 * 1000

    /** What is left of the period after the debug setting: five minutes. */
    const val TEST_REMAINING_MS = 5L * 60 * 1000
}
