package com.seldezo.ui.emptystate

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/**
 * Whether a contact list shows the "invite your team" cell above its items. The cell is for
 * signed-in admins of a work network while the remote config allows inviting coworkers; an empty
 * list shows the empty state instead, so the cell needs items.
 */
class ShowInviteFriendsCellUseCase @Inject constructor(
    private val accounts: Accounts,
    private val firebaseConfig: FirebaseConfig,
    private val config: Config,
) {
    operator fun invoke(hasItems: Boolean): Boolean {
        if (!hasItems) return false
        val account = accounts.current
        if (!account.valid || !account.mesh) return false
        if (!firebaseConfig.enableInviteCoworkers) return false
        val contactList = account.contactList
        return contactList.isAdmin || contactList.isOwner
    }
}
