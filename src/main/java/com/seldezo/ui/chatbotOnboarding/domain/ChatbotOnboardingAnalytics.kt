/*
 * Builds and sends the chatbot onboarding analytics events through AnalyticsController, one method
 * per user-visible moment. The three screen_view methods each tag a screen_name and a
 * secondary_screen_name, so the Talk screen is reported either as the trial agent or as its
 * onboarding variant. The two message methods send their own event names, and only the received
 * one also reads AudioManager for the current volume. The class keeps no state, so its methods may
 * be called in any order.
 */
package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.audio.AudioManager
import javax.inject.Inject

class ChatbotOnboardingAnalytics @Inject constructor(
    private val analyticsController: AnalyticsController,
    private val audioManager: AudioManager,
) {
    fun trackHistoryView() {
        analyticsController.trackEvent(
            UniversalAnalyticsEvent("screen_view")
                .addProperty("screen_name", historyScreenName)
                .addProperty(secondaryScreenNameKey, trialAiAgentName)
        )
    }

    fun trackTalkView() {
        analyticsController.trackEvent(
            UniversalAnalyticsEvent("screen_view")
                .addProperty("screen_name", talkScreenName)
                .addProperty(secondaryScreenNameKey, trialAiAgentName)
        )
    }

    fun trackMessageReceived() {
        // Scales streamVolume by 100 and truncates toward zero, so a reading of 0.456 would be
        // sent as 45.
        val volume = (audioManager.streamVolume * 100f).toInt()
        analyticsController.trackEvent(
            UniversalAnalyticsEvent(messageReceivedEvent).addProperty("volume", volume)
        )
    }

    fun trackMessageSent() {
        analyticsController.trackEvent(UniversalAnalyticsEvent(messageSentEvent))
    }

    fun trackOnboardingTalkView() {
        analyticsController.trackEvent(
            UniversalAnalyticsEvent("screen_view")
                .addProperty("screen_name", talkScreenName)
                .addProperty(secondaryScreenNameKey, trialAiAgentOnboardingName)
        )
    }

    companion object {
        private const val messageReceivedEvent = "message_received_onboarding"
        private const val messageSentEvent = "message_sent_onboarding"

        private const val talkScreenName = "Talk"
        private const val historyScreenName = "History"

        private const val secondaryScreenNameKey = "secondary_screen_name"

        private const val trialAiAgentOnboardingName = "trial_ai_agent_onboarding"
        private const val trialAiAgentName = "trial_ai_agent"
    }
}
