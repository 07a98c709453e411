package com.seldezo.ui.quickjoin

import com.seldezo.accounts.Accounts
import com.seldezo.core.UiManager
import com.seldezo.plugins.PluginRegistry
import com.seldezo.quickjoin.QuickJoinType
import dagger.Lazy
import javax.inject.Inject

/**
 * Opens the quick join sheet (the team invite, or more seats when the network is full) from an
 * "invite your team" cell of a contact list.
 */
class LaunchQuickJoinUseCase @Inject constructor(
    private val accounts: Accounts,
    private val uiManager: UiManager,
    private val pluginRegistry: Lazy<PluginRegistry>,
) {
    /**
     * Does nothing without a signed-in work account, since only a work network has a team to
     * invite.
     */
    operator fun invoke(type: QuickJoinType) {
        val account = accounts.current
        if (!account.valid || !account.mesh) {
            return
        }
        uiManager.openQuickJoinWithAddSeatsFlow(type)
    }
}
