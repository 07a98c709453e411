package com.seldezo.ui.emptystate

import com.seldezo.ui.linkinvitecoworkers.domain.InviteData

/**
 * What the empty state of a contact list shows: an image or the invite QR code, a title and body,
 * up to three buttons with their actions, the number of invites left and when the invite link
 * expires.
 *
 * Every field starts absent or off except the three button-enabled flags, which start true. Each
 * button's text and Action are separate fields, matched by slot: primary, secondary or tertiary.
 * tertiaryActionLoading is set while the invite link is being reset (the tertiary button resets
 * it), and the button shows a spinner meanwhile.
 */
data class EmptyStateData(
    var imageResId: Int? = null,
    var inviteData: InviteData? = null,
    var showQrCode: Boolean = false,
    var showLinkActions: Boolean = false,
    var showAvailableSeats: Boolean = false,
    var richEmptyState: Boolean = false,

    var title: String? = null,
    var body: String? = null,
    var primaryButtonText: String? = null,
    var primaryButtonEnabled: Boolean = true,
    var secondaryButtonText: String? = null,
    var secondaryButtonEnabled: Boolean = true,
    var tertiaryButtonText: String? = null,
    var tertiaryButtonEnabled: Boolean = true,
    var primaryAction: Action? = null,
    var secondaryAction: Action? = null,
    var tertiaryAction: Action? = null,
    var tertiaryActionLoading: Boolean = false,
    var invitesAvailableText: String? = null,
    var expiresText: String? = null
) {
    enum class Action {
        ADD_USER,
        START_CONVERSATION,
        SHARE_INVITE_LINK,
        ADD_EMAIL_SMS,
        RESET_INVITE_LINK
    }
}
