/*
 * Bundles a ready invite text, QR link and expiry with their source result.
 */
package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult

data class InviteData(
    val inviteLinkValue: String?,
    val qrCodeLink: String?,
    val expires: Long?,
    val result: LinkRequestResult,
)
