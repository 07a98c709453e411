package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.DisableAutobusyUseCase
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** The automatic busy status stays off while the chatbot onboarding is due or running. */
class DisableAutobusyUseCaseImpl @Inject constructor(
    private val shouldShowChatbotOnboarding: ShouldShowChatbotOnboardingUseCase,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) : DisableAutobusyUseCase {
    override fun invoke(): Boolean {
        val account = getActiveAccountUseCase()
        return account?.settings?.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) == true ||
            shouldShowChatbotOnboarding(account)
    }
}
