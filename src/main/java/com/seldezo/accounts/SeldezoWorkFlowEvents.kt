package com.seldezo.accounts

/**
 * Result of a Work sign-up flow opened in a custom tab.
 */
interface SeldezoWorkFlowEvents {
    fun onSuccess()

    fun onFailure(error: SeldezoWorkFlowError, errorInfo: String?)
}
