package com.seldezo.dynamiclinks

import com.seldezo.contacts.profiles.Profile

/**
 * Makes short links that open the app (or its store page) at a channel or an invitation.
 */
interface DynamicLinkGenerator {
    /**
     * Gets the link, or null when it could not be made.
     */
    fun interface Callback {
        fun onLinkGenerated(url: String?)
    }

    fun generateChannelShareLink(profile: Profile?, callback: Callback)

    /**
     * A link for the invitation with the given code.
     */
    fun generateInvitationLink(code: String, type: InvitationType, callback: Callback)
}
