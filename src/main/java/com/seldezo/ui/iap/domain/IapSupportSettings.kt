package com.seldezo.ui.iap.domain

/** Where the subscription support keeps its state in the account's settings. */
internal object IapSupportSettings {
    const val CANCELLATION_SURVEY_SUBMITTED_KEY = "iap_cancellation_survey_submitted"
    const val LAST_SUPPORT_REQUEST_KEY = "iap_support_last_request"

    /** One support request a day. */
    const val SUPPORT_THROTTLE_MS = 24L * 60 * 60 * 1000
}
