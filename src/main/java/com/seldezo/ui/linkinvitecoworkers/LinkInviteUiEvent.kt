/*
 * One-shot UI commands the screen reacts to, sent through a shared flow.
 */
package com.seldezo.ui.linkinvitecoworkers

sealed class LinkInviteUiEvent {
    data object ShowContinueWithoutInvitingDialog : LinkInviteUiEvent()

    data class ShowShareSheet(val data: String) : LinkInviteUiEvent()

    data class ShowErrorDialog(val message: String) : LinkInviteUiEvent()
}
