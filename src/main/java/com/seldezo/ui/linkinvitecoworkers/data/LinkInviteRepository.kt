package com.seldezo.ui.linkinvitecoworkers.data

import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult

/** The invite link of the active account's network. */
interface LinkInviteRepository {
    /** The current link, created when there is none. */
    suspend fun getNetworkInviteLink(): LinkRequestResult

    /** Replaces the link with a new one, so the old one stops working. */
    suspend fun resetNetworkInviteLink(): LinkRequestResult
}
