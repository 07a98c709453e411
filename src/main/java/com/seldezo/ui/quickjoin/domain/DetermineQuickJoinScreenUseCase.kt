package com.seldezo.ui.quickjoin.domain

import com.seldezo.ui.quickjoin.model.QuickJoinScreens
import javax.inject.Inject

/**
 * Picks what the quick join sheet shows once the network's seats are known.
 *
 * With a free seat the invite itself is shown. A full network tells a user who is not its owner to
 * ask the owner; the owner is offered more seats in the app when the subscription was bought in
 * the app on this device, is told the store subscription was not found when it was bought in the
 * app elsewhere, and is otherwise sent to manage the subscription outside the app.
 */
class DetermineQuickJoinScreenUseCase @Inject constructor() {
    operator fun invoke(
        isOwner: Boolean,
        isAdmin: Boolean,
        isIapEligible: Boolean,
        canAddUsers: Boolean,
        hasAvailablePurchase: Boolean,
        canUpgradeInApp: Boolean,
        pendingUpdate: Boolean,
    ): QuickJoinScreens {
        if (canAddUsers) {
            return QuickJoinScreens.QUICK_JOIN
        }
        if (!isOwner) {
            return QuickJoinScreens.NETWORK_FULL_NOT_OWNER
        }
        // Seats were just bought but the network does not show them yet.
        if (pendingUpdate) {
            return QuickJoinScreens.GENERIC_ERROR
        }
        if (isIapEligible && canUpgradeInApp) {
            return if (hasAvailablePurchase) {
                QuickJoinScreens.ADD_MORE_SEATS
            } else {
                QuickJoinScreens.SUBSCRIPTION_NOT_FOUND
            }
        }
        return QuickJoinScreens.NETWORK_FULL_OWNER
    }
}
