package com.seldezo.ui.emptystate

/**
 * Where the empty state shows the number of invites left: above the title in portrait, below the
 * body when the screen is wider than high.
 */
enum class AvailableInvitesPosition {
    ABOVE_TITLE,
    BELOW_BODY
}
