package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** The onboarding is over once the first message went out and the chatbot has answered. */
class FinishChatbotOnboardingUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val repository: ChatbotOnboardingRepository,
) {
    fun checkFinished() {
        val account = getActiveAccountUseCase() ?: return
        if (repository.isActive(account) && repository.isFirstMessageSent(account) && repository.responsesReceived > 0) {
            repository.finish(account)
        }
    }
}
