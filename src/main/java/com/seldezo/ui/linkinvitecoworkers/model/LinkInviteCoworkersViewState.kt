package com.seldezo.ui.linkinvitecoworkers.model

import com.seldezo.ui.linkinvitecoworkers.domain.InviteData

/**
 * Data class representing the view state for inviting coworkers by link
 */
data class LinkInviteCoworkersViewState(
    val title: String,
    val subtitle: String,
    val inviteData: InviteData? = null,
    val showQrCode: Boolean = false,
    val inviteButtonText: String,
    val inviteButtonEnabled: Boolean = true,
    val nextButtonText: String,
    val continueWithoutInvitingDialogTitleText: String,
    val continueWithoutInvitingDialogBodyText: String,
    val continueWithoutInvitingDialogCancelText: String,
    val continueWithoutInvitingDialogContinueText: String,
)
