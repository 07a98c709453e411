package com.seldezo.ui.workDomainFlow.ui

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.seldezo.R
import com.seldezo.navigation.NavigationTarget
import com.seldezo.navigation.Navigator
import com.seldezo.ui.SignupFragment
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment

/** Moves between the screens of the work sign-up flow inside its navigation host. */
class WorkDomainNavigatorImpl(private val navController: NavController) : Navigator {

    override fun navigateTo(target: NavigationTarget) {
        when (target) {
            is NavigationTarget.NavigateBack -> navController.popBackStack()
            else -> destinationOf(target)?.let { navController.navigate(it, argumentsOf(target), NAV_OPTIONS) }
        }
    }

    private fun destinationOf(target: NavigationTarget): Int? = when (target) {
        is NavigationTarget.WorkDomainFlowEmail -> R.id.workDomainEmailFragment
        is NavigationTarget.WorkDomainFlowUpsell -> R.id.workDomainUpsellFragment
        is NavigationTarget.WorkDomainFlowSignUpName -> R.id.workDomainSignupCompanyFragment
        is NavigationTarget.WorkDomainFlowSignUpSurvey -> R.id.signupSurveyFragment
        is NavigationTarget.WorkDomainFlowSignUpNetwork -> R.id.workDomainSignupNetworkFragment
        is NavigationTarget.WorkDomainFlowOldSignup -> R.id.signupFragment
        is NavigationTarget.WorkDomainFlowInviteRequiredActiveTrial,
        is NavigationTarget.WorkDomainFlowInviteRequiredJoinTeam -> R.id.inviteRequiredFragment
        else -> null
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
