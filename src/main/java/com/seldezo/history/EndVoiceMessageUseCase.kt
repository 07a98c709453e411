package com.seldezo.history

import com.seldezo.di.IoDispatcher
import com.seldezo.messages.MessageManager
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Ends the voice message being sent.
 */
class EndVoiceMessageUseCase @Inject constructor(
    private val messageManager: Provider<MessageManager>,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke() {
        withContext(ioDispatcher) {
            messageManager.get().endOutgoingMessage()
        }
    }
}
