package com.seldezo.client.core.session

import com.seldezo.accounts.Accounts
import com.seldezo.core.Customizations
import com.seldezo.core.SignInWorkflow
import com.seldezo.core.session.SignInWorkflowFactory
import com.seldezo.core.SignInWorkflowType
import com.seldezo.core.shareddevices.Shifts
import javax.inject.Inject

/**
 * Makes the sign-in workflows, each bound to the account that is current when it is made.
 */
class SignInWorkFlowFactoryImpl @Inject constructor(
    private val accounts: Accounts,
    private val customizations: Customizations,
    private val shifts: Shifts
) : SignInWorkflowFactory {

    override fun createSignInWorkflow(type: SignInWorkflowType): SignInWorkflow =
        SignInWorkflow(accounts.current, customizations, shifts, type)
}
