package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.core.SeldezoHapticEffect

/** Two soft swells played when the chatbot answers during the onboarding. */
class ChatbotOnboardingHaptic : SeldezoHapticEffect {
    override val timings: List<Long> = listOf(0L, 60L, 60L, 60L, 120L, 60L, 60L, 60L)
    override val amplitudes: List<Int> = listOf(0, 80, 160, 80, 0, 80, 200, 80)
}
