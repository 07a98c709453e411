package com.seldezo.accounts

import com.seldezo.core.analytics.SignInContext

/**
 * Runs a Work sign-up page in a custom tab and reports how it ended.
 */
interface CustomTabsSeldezoWorkController {
    var signInContext: SignInContext?

    val isOpenInProgress: Boolean

    fun open(url: String, events: SeldezoWorkFlowEvents, signInContext: SignInContext?)

    fun onLoaded(url: String)

    fun onSuccess()

    fun onFailure(error: SeldezoWorkFlowError, errorInfo: String?)

    fun cancel()
}
