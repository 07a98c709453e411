package com.seldezo.core

import com.seldezo.accounts.Account

/**
 * Captures the type of sign-out actions so that clients of the SignOutWorkflow can distinguish
 * between various workflow types that create different variations of sign-out.
 */
sealed class SignOutWorkflowType {
    /**
     * Indicates that the device should be de-provisioned when cleaning up the account.
     */
    open val shouldDeProvision: Boolean = false

    /**
     * If true, will trigger a single logoff operation.
     */
    open val triggersSlo: Boolean = true

    /**
     * When a user chooses to sign out manually.
     */
    data class Standard(override val shouldDeProvision: Boolean = false) : SignOutWorkflowType()

    /**
     * When app exits.
     */
    data object Exit : SignOutWorkflowType() {
        /**
         * Exit is the only type that both de-provisions and skips single logoff.
         */
        override val shouldDeProvision = true

        override val triggersSlo = false
    }

    /**
     * When a user initiates an account switch.
     * @property from The account being switched from.
     */
    data class AccountSwitch(
        val from: Account,
    ) : SignOutWorkflowType()

    /**
     * When a user signs out as a part of the shift end process.
     */
    data object ShiftEnd : SignOutWorkflowType() {
        /**
         * ShiftEnd keeps the device provisioned and skips single logoff, the same combination as
         * MsalBroadcastTriggered.
         */
        override val triggersSlo = false
    }

    /**
     * To be used when logging out the broker before starting SSO.
     */
    data object PreSso : SignOutWorkflowType() {
        /**
         * PreSso de-provisions but still triggers single logoff, unlike Exit.
         */
        override val shouldDeProvision = true
    }

    /**
     *  Log out as a part of the MSAL broadcast extension notification.
     */
    data object MsalBroadcastTriggered : SignOutWorkflowType() {
        override val triggersSlo = false
    }
}
