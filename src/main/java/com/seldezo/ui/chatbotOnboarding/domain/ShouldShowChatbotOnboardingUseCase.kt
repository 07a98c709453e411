package com.seldezo.ui.chatbotOnboarding.domain

import com.seldezo.accounts.Account
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.SignInManager
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase
import javax.inject.Inject

/**
 * The chatbot onboarding is due for a signed-in consumer account that has neither been through it
 * nor started it, while it is enabled remotely and no intro screen is showing.
 */
class ShouldShowChatbotOnboardingUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val signInManager: SignInManager,
    private val introFlowFactory: GetActiveAccountIntroFlowUseCase,
) {
    operator fun invoke(account: Account?): Boolean {
        if (account == null || account.mesh) return false
        if (!firebaseConfig.chatbotOnboardingEnabled || !signInManager.isSignedIn) return false
        val settings = account.settings
        if (settings.optBoolean(ChatbotOnboardingRepository.ACTIVE_KEY, false) ||
            settings.optBoolean(ChatbotOnboardingRepository.DONE_KEY, false)
        ) {
            return false
        }
        return !introFlowFactory.isIntroFlowActive()
    }
}
