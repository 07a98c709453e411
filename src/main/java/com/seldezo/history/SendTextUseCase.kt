package com.seldezo.history

import com.seldezo.ai.AiSetErrorUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.messages.TextMessageEvents
import dagger.Lazy
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Sends a text message to the selected contact; returns whether the server took it. onSent runs
 * once it was sent.
 */
class SendTextUseCase @Inject constructor(
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val aiSetError: AiSetErrorUseCase,
    private val resolveContactPublicKey: ResolveContactPublicKeyUseCase,
    private val contactSelector: ContactSelector
) {
    suspend operator fun invoke(text: String, analyticsData: OutgoingMessageAnalyticsData, onSent: () -> Unit): Boolean {
        val contact = contactSelector.selectedContact.contact ?: return false
        aiSetError(null)
        if (!resolveContactPublicKey(contact)) {
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            messageEnvironment.get().sendText(contact, text, object : TextMessageEvents {
                override fun onSucceeded() {
                    onSent()
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onFailed(rateLimited: Boolean) {
                    if (continuation.isActive) continuation.resume(false)
                }
            }, analyticsData)
        }
    }
}
