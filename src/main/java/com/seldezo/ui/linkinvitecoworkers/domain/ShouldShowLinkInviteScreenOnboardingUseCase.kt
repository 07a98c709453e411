package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/**
 * Whether inviting coworkers is part of the onboarding screens; when it isn't, the first-time
 * admin sign-in offers it afterwards instead.
 */
class ShouldShowLinkInviteScreenOnboardingUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val shouldShowLinkInviteOnboardingFlow: ShouldShowLinkInviteOnboardingFlowUseCase,
) {
    operator fun invoke(): Boolean =
        firebaseConfig.linkInviteOnboarding && shouldShowLinkInviteOnboardingFlow()
}
