package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.messages.MessageEnvironment
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/**
 * During the chatbot onboarding the first message to the chatbot is taken locally, as if the
 * server had accepted it, so that the user's first try always works.
 */
class TrySpoofOutgoingMessageUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val messageEnvironment: MessageEnvironment,
    private val bindsContactSelector: ContactSelector,
    private val chatbotOnboardingAnalytics: ChatbotOnboardingAnalytics,
) {
    /** True when a message to [contact] is to be spoofed. */
    operator fun invoke(contact: Contact?): Boolean {
        if (contact == null || !contact.isChatbot) return false
        val account = getActiveAccountUseCase() ?: return false
        val settings = account.settings
        return settings.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) &&
            !settings.optBoolean(ChatbotOnboardingRepository.FIRST_MESSAGE_SENT_KEY, false) &&
            bindsContactSelector.selectedContact.contact?.isSame(contact) == true
    }

    /** The first message to the chatbot in the onboarding has ended: it counts as sent. */
    fun onMessageEnded(contact: Contact?) {
        if (contact == null || !contact.isChatbot) return
        val account = getActiveAccountUseCase() ?: return
        val settings = account.settings
        if (settings.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) &&
            !settings.optBoolean(ChatbotOnboardingRepository.FIRST_MESSAGE_SENT_KEY, false)
        ) {
            settings.putBoolean(ChatbotOnboardingRepository.FIRST_MESSAGE_SENT_KEY, true)
            chatbotOnboardingAnalytics.trackMessageSent()
        }
    }
}
