package com.seldezo.history

import com.seldezo.ai.AiSetErrorUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.di.IoDispatcher
import com.seldezo.messages.MessageManager
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.pttbuttons.PttButtonType
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Starts a voice message to the selected contact; returns whether it started.
 */
class StartVoiceMessageUseCase @Inject constructor(
    private val messageManager: Provider<MessageManager>,
    private val aiSetError: AiSetErrorUseCase,
    private val contactSelector: ContactSelector,
    private val resolveContactPublicKey: ResolveContactPublicKeyUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(source: PttButtonType, analyticsData: OutgoingMessageAnalyticsData): Boolean {
        val contact = contactSelector.selectedContact.contact ?: return false
        // A new message clears the error of the previous one.
        aiSetError(null)
        if (!resolveContactPublicKey(contact)) {
            return false
        }
        return withContext(ioDispatcher) {
            val message = messageManager.get().startOutgoingMessage(source, null, contact, null, null)
            message?.analyticsData = analyticsData
            message != null
        }
    }
}
