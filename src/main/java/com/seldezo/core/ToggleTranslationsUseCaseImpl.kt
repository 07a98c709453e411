package com.seldezo.core

import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import javax.inject.Inject

/**
 * The switch is the local value of the translation setting, as the channel menu shows it.
 */
class ToggleTranslationsUseCaseImpl @Inject constructor(
    private val config: Config,
) : ToggleTranslationsUseCase {
    override suspend fun invoke(contact: Contact, enabled: Boolean): Boolean {
        val entry = config.enableVoiceToTextTranslation
        if (entry.serverEntryExists) {
            return false
        }
        entry.value = enabled
        return true
    }
}
