/*
 * Holds five text fields for the email screen, all mutable after construction.
 */
package com.seldezo.ui.workDomainFlow.model

data class WorkDomainEmailViewState(
    var emailTitleText: String,
    var emailHintText: String,
    var emailSubtitleText: String,
    var scanQrCodeButtonText: String,
    var continueButtonText: String
)
