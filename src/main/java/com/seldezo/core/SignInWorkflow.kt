package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact
import com.seldezo.core.shareddevices.Shifts

/**
 * How a sign-in goes: which network the sign-in screen offers, whether it may go ahead on a
 * shared device without a shift, and what happens once signed in.
 *
 * @param activeAccount the account that is active when the workflow starts.
 */
class SignInWorkflow(
    val activeAccount: Account?,
    private val customizations: Customizations,
    private val shifts: Shifts?,
    val type: SignInWorkflowType,
) {
    private val targetAccount: Account?
        get() = when (val t = type) {
            is SignInWorkflowType.ExistingAccount -> t.account
            is SignInWorkflowType.AddAccount -> t.account
            else -> activeAccount
        }

    /**
     * The URL of the mesh network to sign in to: the account's, else the one the app is
     * configured for; null for the stock service.
     */
    val meshUrl: String?
        get() {
            val account = targetAccount
            if (account != null && account.mesh) {
                return account.networkUrl
            }
            val default = customizations.provideDefault()
            return if (default.isMesh) default.networkUrl else null
        }

    val isMeshWorkflow: Boolean
        get() = !meshUrl.isNullOrEmpty()

    /**
     * The app is configured for one network, which the user can't change.
     */
    val lockMeshUrl: Boolean
        get() = customizations.isCustomConfigInUse

    /**
     * The sign-in screen can go back to where it was opened from (the accounts).
     */
    val showBack: Boolean
        get() = type is SignInWorkflowType.AddAccount || type is SignInWorkflowType.ExistingAccount

    /**
     * After signing out, the accounts are shown; else the network's sign-in screen.
     */
    val showAccountsList: Boolean
        get() = !(lockMeshUrl && isMeshWorkflow)

    val contactToActivate: Contact?
        get() = (type as? SignInWorkflowType.ExistingAccount)?.contactToActivate

    /**
     * Signing in starts a shift (on a shared device).
     */
    val shouldStartShift: Boolean
        get() = type is SignInWorkflowType.StartShift || type is SignInWorkflowType.AddAccount

    /**
     * On a shared device, signing in needs a shift, except to start one or, when allowed, for an
     * emergency.
     */
    val canSignIn: Boolean
        get() {
            val shifts = shifts ?: return true
            if (targetAccount?.sharedDevice != true || shifts.isShiftActive || shouldStartShift) {
                return true
            }
            return type is SignInWorkflowType.Emergency && shifts.isEmergencyAllowedWithoutShift
        }

    /**
     * The new user starts with no selected contact.
     */
    val cleanSignIn: Boolean
        get() = shouldStartShift

    /**
     * Updates the user's profile before the shift starts.
     */
    val updateProfileBeforeShiftStart: (() -> Unit)?
        get() = (type as? SignInWorkflowType.StartShift)?.updateProfile
}
