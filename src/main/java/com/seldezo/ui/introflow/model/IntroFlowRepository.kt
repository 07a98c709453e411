package com.seldezo.ui.introflow.model

import com.seldezo.accounts.GetActiveAccountUseCase
import javax.inject.Inject

/**
 * Whether the intro screens of the active account have been started and completed, kept in the
 * account's settings.
 */
class IntroFlowRepository @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) {
    fun isStarted(): Boolean = getActiveAccountUseCase()?.settings?.optBoolean(STARTED_KEY, false) == true

    fun isComplete(): Boolean = getActiveAccountUseCase()?.settings?.optBoolean(COMPLETE_KEY, false) == true

    fun markStarted() {
        getActiveAccountUseCase()?.settings?.putBoolean(STARTED_KEY, true)
    }

    fun markComplete() {
        getActiveAccountUseCase()?.settings?.putBoolean(COMPLETE_KEY, true)
    }

    private companion object {
        const val STARTED_KEY = "intro_flow_started"
        const val COMPLETE_KEY = "intro_flow_complete"
    }
}
