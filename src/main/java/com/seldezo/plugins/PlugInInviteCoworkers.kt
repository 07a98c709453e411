package com.seldezo.plugins

import com.seldezo.contacts.Contact

/**
 * The plug-in that invites coworkers to the network.
 */
interface PlugInInviteCoworkers {
    /**
     * Sends [contact] an invitation; [source] says from which screen, for analytics.
     */
    fun showInviteV2(contact: Contact, source: String, onSuccess: () -> Unit, onError: () -> Unit)

    fun showSendInviteToCoworkers(source: String)

    fun showFirstTimeAdminSignInUi()
}
