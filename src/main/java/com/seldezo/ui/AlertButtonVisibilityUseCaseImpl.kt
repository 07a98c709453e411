package com.seldezo.ui

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStateManager
import com.seldezo.history.AlertButtonViewState
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase
import javax.inject.Inject

/**
 * Alerts go to authorized users and to channels that allow them and in which the user may speak.
 * They need the app to allow alert messages and to be online. The talk screen of a small device
 * has no room for the button, so there it shows only for one-off checks and resumed alerts.
 */
class AlertButtonVisibilityUseCaseImpl @Inject constructor(
    private val languageManager: LanguageManager,
    private val config: Config,
    private val accounts: Accounts,
    private val onlineStateManager: OnlineStateManager,
    private val displayNames: DisplayNames,
    private val canCurrentUserSpeakInChannel: CanCurrentUserSpeakInChannelUseCase,
    private val shouldShowSpecialChatbotOnboardingFeatures: ShouldShowSpecialChatbotOnboardingFeaturesUseCase,
    private val isSmallScreenDevice: IsSmallScreenDeviceUseCase,
) : AlertButtonVisibilityUseCase {

    override fun getViewState(contact: Contact?, resume: Boolean, onlyOnce: Boolean): AlertButtonViewState {
        if (contact == null || contact.isEcho || contact.isAnyInteractiveBot || !config.allowAlertMessages.value) {
            return AlertButtonViewState.default
        }
        if (shouldShowSpecialChatbotOnboardingFeatures(accounts.current, contact)) {
            return AlertButtonViewState.default
        }
        val show = when (contact) {
            is Channel -> contact.optionAllowAlerts && canCurrentUserSpeakInChannel(contact)
            is User -> contact.isAuthorized
            else -> false
        } && (resume || onlyOnce || !isSmallScreenDevice())
        if (!show) {
            return AlertButtonViewState.default
        }
        val enable = onlineStateManager.isOnline && (contact !is Channel || contact.isOnline)
        val error = if (enable) "" else languageManager.optString("toast_alert_send_sign_in")
            .replace("%name%", displayNames.getContactDisplayNameSafe(contact))
        return AlertButtonViewState(show = true, enable = enable, clickable = true, errorString = error)
    }
}
