package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult

/**
 * buildInvite sets both links and the expiry only for a Success result.
 */
internal data class InviteData(
    val inviteLink: String?,
    val qrCodeLink: String?,
    val expires: Long?,
    val result: LinkRequestResult,
)
