package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** Starts the onboarding with [chatbot]; without a chatbot contact there is nothing to start. */
class StartChatbotOnboardingUseCase @Inject constructor(
    private val repository: ChatbotOnboardingRepository,
    private val analytics: ChatbotOnboardingAnalytics,
) {
    fun start(account: Account?, chatbot: Contact?) {
        if (account == null || chatbot == null) return
        repository.start(account)
        analytics.trackOnboardingTalkView()
    }
}
