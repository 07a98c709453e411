package com.seldezo.ui

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStateManager
import com.seldezo.history.ImageButtonViewState
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase
import javax.inject.Inject

/**
 * Images go to authorized users and to channels that take images and in which the user may speak.
 * Outside mesh networks the app must allow image messages. The talk screen of a small device has
 * no room for the button, so there it shows only while a send is resumed.
 */
class ImageButtonVisibilityUseCaseImpl @Inject constructor(
    private val canCurrentUserSpeakInChannel: CanCurrentUserSpeakInChannelUseCase,
    private val onlineStateManager: OnlineStateManager,
    private val messageEnvironment: MessageEnvironment,
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val shouldShowSpecialChatbotOnboardingFeatures: ShouldShowSpecialChatbotOnboardingFeaturesUseCase,
    private val activeAccount: GetActiveAccountUseCase,
    private val config: Config,
    private val isSmallScreenDevice: IsSmallScreenDeviceUseCase,
) : ImageButtonVisibilityUseCase {

    override fun invoke(contact: Contact?, resume: Boolean): ImageButtonViewState {
        val account = activeAccount() ?: return ImageButtonViewState.default
        if (contact == null || contact.isEcho || contact.isAnyInteractiveBot) {
            return ImageButtonViewState.default
        }
        if (!account.mesh && !config.allowImageMessages.value) {
            return ImageButtonViewState.default
        }
        if (shouldShowSpecialChatbotOnboardingFeatures(account, contact)) {
            return ImageButtonViewState.default
        }
        val show = when (contact) {
            is Channel -> contact.images && canCurrentUserSpeakInChannel(contact)
            is User -> contact.isAuthorized
            else -> false
        } && (resume || !isSmallScreenDevice())
        if (!show) {
            return ImageButtonViewState.default
        }
        val enable = onlineStateManager.isOnline && !messageEnvironment.blocksOutgoingMessage(false) &&
                (contact !is Channel || contact.isOnline)
        val error = if (enable) "" else languageManager.optString("toast_image_send_sign_in")
            .replace("%name%", displayNames.getContactDisplayNameSafe(contact))
        return ImageButtonViewState(show = true, enable = enable, clickable = true, errorString = error)
    }
}
