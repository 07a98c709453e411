package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.messages.VoiceMessage
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import javax.inject.Inject

/** Counts the chatbot's replies and reports those heard with the trial AI agent. */
class ChatbotResponseReceivedUseCase @Inject constructor(
    private val chatbotOnboardingRepository: ChatbotOnboardingRepository,
    private val useTrialAiAnalyticsUseCase: UseTrialAiAnalyticsUseCase,
    private val chatbotOnboardingAnalytics: ChatbotOnboardingAnalytics,
) {
    fun onMessageReceived(message: VoiceMessage?) {
        chatbotOnboardingRepository.onResponseReceived()
        if (useTrialAiAnalyticsUseCase.isTrialActive()) {
            chatbotOnboardingAnalytics.trackMessageReceived()
        }
    }
}
