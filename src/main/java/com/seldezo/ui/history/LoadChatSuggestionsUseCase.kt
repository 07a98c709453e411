package com.seldezo.ui.history

import com.seldezo.client.core.NetworkChatSuggestions
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.di.IoDispatcher
import com.seldezo.history.ResolveContactPublicKeyUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Asks the selected chatbot for the prompt suggestions shown above its history. Gives an empty
 * list when no chatbot is selected, its public key cannot be found or the request fails.
 */
class LoadChatSuggestionsUseCase @Inject constructor(
    private val contactSelector: ContactSelector,
    private val networkChatSuggestionsFactory: NetworkChatSuggestions.Factory,
    private val resolveContactPublicKeyUseCase: ResolveContactPublicKeyUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(): List<String> {
        val contact = contactSelector.selectedContact.contact ?: return emptyList()
        if (!contact.isChatbot) {
            return emptyList()
        }
        val user = contact as? User ?: return emptyList()
        // The request is encrypted with the chatbot's key, so it must be known first.
        if (!resolveContactPublicKeyUseCase(user)) {
            return emptyList()
        }
        return withContext(ioDispatcher) {
            val request = networkChatSuggestionsFactory.create(user)
            try {
                request.run()
                if (request.isSuccess) request.suggestions else emptyList()
            } finally {
                request.close()
            }
        }
    }
}
