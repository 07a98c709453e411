package com.seldezo.call.reconnect

import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact

object PeerReachability {
    /** Whether [peer] is in the account's contact list and online or on standby. */
    fun isReachable(account: Account?, peer: Contact): Boolean {
        val name = peer.name ?: return false
        return account?.contactList?.getContact(name, peer.type)?.isOnlineOrStandby == true
    }
}
