package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.config.Config
import com.seldezo.core.shareddevices.Shifts

/**
 * A sign-out of the account. While a shift is active, a sign-out that ends it (an account switch,
 * or an exit that ends the shift) has to wait for the shift to end.
 */
class SignOutWorkflow(
    val account: Account?,
    private val config: Config,
    private val shifts: Shifts?,
    val type: SignOutWorkflowType,
) {
    val canSignOut: Boolean
        get() {
            if (shifts?.isShiftActive != true) {
                return true
            }
            val endsShift = type is SignOutWorkflowType.AccountSwitch ||
                (type is SignOutWorkflowType.Exit && config.endShiftOnAppExit.value)
            return !endsShift
        }
}
