/*
 * Separates the request and confirmation steps of the email flow, and each step carries its own
 * view state.
 */
package com.seldezo.ui.introflow.model

sealed class OnboardingAsoEmailScreen {
    data class RequestAsoEmailScreen(val data: OnboardingAsoEmailViewState) : OnboardingAsoEmailScreen()
    data class ConfirmationAsoEmailScreen(val data: OnboardingAsoEmailViewState) : OnboardingAsoEmailScreen()
}
