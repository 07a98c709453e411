/*
 * Callback for reporting navigation to account setup, along with where it came from.
 */
package com.seldezo.analytics

interface OnboardingAnalytics
{
    enum class OnboardingSource(val analyticsText: String)
    {
        ADD_ACCOUNT("add_account"),
        WELCOME_SCREEN("welcome_screen"),
    }

    fun onNavigateToAccountSetup(source: OnboardingSource)
}
