package com.seldezo.ui.history.usecase

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStateManager
import com.seldezo.history.History
import com.seldezo.history.TextMessagingViewState
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import javax.inject.Inject
import javax.inject.Provider

/**
 * Whether the texting row of a contact's history is shown and usable, with its hint and the
 * reason it is disabled.
 *
 * The row is shown when text messages are allowed by the configuration, the contact takes text
 * messages and a history keeps them. It is usable while signed in and online; on a channel the
 * channel must be connected and the user allowed to talk there.
 */
class TextMessageVisibilityUseCase @Inject constructor(
    private val config: Config,
    private val messageEnvironment: Provider<MessageEnvironment>,
    private val accounts: Accounts,
    private val onlineStateManager: OnlineStateManager,
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val canCurrentUserSpeakInChannelUseCase: CanCurrentUserSpeakInChannelUseCase,
    private val historyProvider: Provider<History>,
) {
    operator fun invoke(contact: Contact?, text: String): TextMessagingViewState {
        if (contact == null || !isShown(contact)) {
            return TextMessagingViewState.default.copy(text = text)
        }
        val error = findError(contact)
        return TextMessagingViewState(
            text = text,
            hint = buildHint(contact),
            shown = true,
            enabled = error == null,
            errorString = error ?: "",
        )
    }

    private fun isShown(contact: Contact): Boolean {
        if (!config.allowTextMessages.value) return false
        if (!contact.supportsTextMessages || contact.hasDisabledTextMessages) return false
        // Texts are kept in the history; without one there is nowhere to show them.
        return historyProvider.get() != null
    }

    /** Null when texting is possible, otherwise the text that says why it is not. */
    private fun findError(contact: Contact): String? {
        if (onlineStateManager.isSignedOut || !onlineStateManager.isOnline) {
            return languageManager.optString("texting_error_offline")
        }
        if (contact is Channel) {
            if (!contact.isOnlineOrStandby) {
                return languageManager.optString("texting_error_channel_disconnected")
            }
            if (!canCurrentUserSpeakInChannelUseCase(contact)) {
                return languageManager.optString("texting_error_listen_only")
            }
        }
        return null
    }

    private fun buildHint(contact: Contact): String {
        val hint = languageManager.optString("texting_hint")
        if (!hint.contains(NAME_PLACEHOLDER)) {
            return hint
        }
        val name = displayNames.getContactDisplayName(contact) ?: contact.name ?: ""
        return hint.replace(NAME_PLACEHOLDER, name)
    }

    private companion object {
        const val NAME_PLACEHOLDER = "%name%"
    }
}
