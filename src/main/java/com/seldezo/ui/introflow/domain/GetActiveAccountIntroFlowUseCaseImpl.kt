package com.seldezo.ui.introflow.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.SignInManager
import com.seldezo.ui.introflow.UserCategorizationManager
import com.seldezo.ui.introflow.model.IntroFlowRepository
import com.seldezo.ui.introflow.model.IntroFlowScreens
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase
import dagger.Lazy
import javax.inject.Inject

/**
 * A signed-in account that has not completed its intro sees, in order: the admin welcome of a new
 * work network, the coworker invitation, the console sign-on, the permissions priming and, for
 * consumer accounts that haven't answered it, the use survey.
 */
class GetActiveAccountIntroFlowUseCaseImpl @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val signInManager: SignInManager,
    private val firebaseConfig: FirebaseConfig,
    private val userCategorizationManager: UserCategorizationManager,
    private val shouldShowLinkInviteOnboardingFlow: ShouldShowLinkInviteOnboardingFlowUseCase,
    private val shouldShowConsoleDesktopAsoOnboardingFlow: ShouldShowConsoleDesktopAsoOnboardingFlowUseCase,
    private val shouldShowPermissionsPriming: ShouldShowPermissionsPrimingUseCase,
    private val introFlowRepositoryFactory: IntroFlowRepository,
    private val contactDependencies: Lazy<ContactDependencies>,
) : GetActiveAccountIntroFlowUseCase {

    override fun invoke(): List<IntroFlowScreens> {
        val account = getActiveAccountUseCase() ?: return emptyList()
        if (!signInManager.isSignedIn || introFlowRepositoryFactory.isComplete()) return emptyList()
        val screens = mutableListOf<IntroFlowScreens>()
        if (account.mesh && firebaseConfig.adminWelcomeEnabled && account.trialNetwork && account.contactList.isAdmin) {
            screens.add(IntroFlowScreens.AdminWelcome)
        }
        if (firebaseConfig.linkInviteOnboarding && shouldShowLinkInviteOnboardingFlow()) {
            screens.add(IntroFlowScreens.LinkInvite)
        }
        if (shouldShowConsoleDesktopAsoOnboardingFlow()) {
            screens.add(IntroFlowScreens.ConsoleLogin)
        }
        if (shouldShowPermissionsPriming()) {
            screens.add(IntroFlowScreens.PermissionsPriming)
        }
        if (!account.mesh && firebaseConfig.newCategories && userCategorizationManager.selectedUseCategory == null &&
            !userCategorizationManager.hasRetryState(account)
        ) {
            screens.add(IntroFlowScreens.UserCategorization)
        }
        return screens
    }

    override fun isIntroFlowActive(): Boolean =
        introFlowRepositoryFactory.isStarted() && !introFlowRepositoryFactory.isComplete()
}
