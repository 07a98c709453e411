package com.seldezo.core.session

import com.seldezo.core.SignInWorkflow
import com.seldezo.core.SignInWorkflowType

/**
 * Makes sign-in workflows for the current account.
 */
interface SignInWorkflowFactory {
    fun createSignInWorkflow(type: SignInWorkflowType): SignInWorkflow
}
