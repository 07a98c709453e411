package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** The onboarding look of the talk screen is for the chatbot while the account's onboarding runs. */
class ShouldShowSpecialChatbotOnboardingFeaturesUseCase @Inject constructor() {
    operator fun invoke(account: Account?, contact: Contact?): Boolean =
        contact != null && contact.isChatbot &&
            account?.settings?.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) == true
}
