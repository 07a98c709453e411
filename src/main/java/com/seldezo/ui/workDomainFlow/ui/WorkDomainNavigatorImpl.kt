package com.seldezo.ui.workDomainFlow.ui

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import com.seldezo.navigation.NavigationTarget
import com.seldezo.navigation.Navigator
import com.seldezo.ui.SignupFragment
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment
import com.seldezo.ui.workDomainFlow.SignupSurveyFragment
import com.seldezo.ui.workDomainFlow.WorkDomainEmailFragment
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyFragment
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkFragment
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellFragment

/** Moves between the screens of the work sign-up flow inside its navigation host. */
class WorkDomainNavigatorImpl(private val navController: NavController) : Navigator {

    override fun navigateTo(target: NavigationTarget) {
        when (target) {
            is NavigationTarget.NavigateBack -> navController.popBackStack()
            else -> destinationOf(target)?.let { navController.navigate(it, argumentsOf(target), NAV_OPTIONS) }
        }
    }

    /** The destination of the flow's graph that shows the screen of [target]. */
    private fun destinationOf(target: NavigationTarget): Int? {
        val screen = when (target) {
            is NavigationTarget.WorkDomainFlowEmail -> WorkDomainEmailFragment::class.java
            is NavigationTarget.WorkDomainFlowUpsell -> WorkDomainUpsellFragment::class.java
            is NavigationTarget.WorkDomainFlowSignUpName -> WorkDomainSignupCompanyFragment::class.java
            is NavigationTarget.WorkDomainFlowSignUpSurvey -> SignupSurveyFragment::class.java
            is NavigationTarget.WorkDomainFlowSignUpNetwork -> WorkDomainSignupNetworkFragment::class.java
            is NavigationTarget.WorkDomainFlowOldSignup -> SignupFragment::class.java
            is NavigationTarget.WorkDomainFlowInviteRequiredActiveTrial,
            is NavigationTarget.WorkDomainFlowInviteRequiredJoinTeam -> InviteRequiredFragment::class.java
            else -> return null
        }
        return navController.graph.firstOrNull { (it as? FragmentNavigator.Destination)?.className == screen.name }?.id
    }

    private fun argumentsOf(target: NavigationTarget): android.os.Bundle? = when (target) {
        is NavigationTarget.WorkDomainFlowOldSignup ->
            android.os.Bundle().apply { putString(SignupFragment.PERSISTED_EMAIL_KEY, target.email) }
        // The invitation screen names the domain that already runs a trial.
        is NavigationTarget.WorkDomainFlowInviteRequiredActiveTrial ->
            android.os.Bundle().apply { putString(InviteRequiredFragment.trialDomainKey, target.email.substringAfter('@')) }
        else -> null
    }

    private companion object {
        val NAV_OPTIONS: NavOptions = NavOptions.Builder().setLaunchSingleTop(true).build()
    }
}
