package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** Which analytics the screens of the selected contact report: the trial AI agent's or not. */
class UseTrialAiAnalyticsUseCase @Inject constructor(
    private val contactSelector: ContactSelector,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) {
    /** The chatbot is selected. */
    fun isTrialActive(): Boolean = contactSelector.selectedContact.contact?.isChatbot == true

    /** The chatbot is selected while its onboarding runs. */
    fun isOnboardingPending(): Boolean =
        isTrialActive() &&
            getActiveAccountUseCase()?.settings?.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) == true
}
