package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** Ends a running onboarding at the user's request. */
class SkipChatbotOnboardingUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val repository: ChatbotOnboardingRepository,
) {
    fun skip() {
        val account = getActiveAccountUseCase() ?: return
        if (repository.isActive(account)) {
            repository.finish(account)
        }
    }
}
