package com.seldezo.client.core.messages

import com.seldezo.messages.MessageEnvironment
import dagger.Lazy
import javax.inject.Inject

/**
 * The playback gain set for a sender's messages.
 */
class MessagePlayGainUseCase @Inject constructor(private val messageEnvironment: Lazy<MessageEnvironment>) {
    operator fun invoke(senderName: String?): Int =
        if (senderName.isNullOrEmpty()) 0 else messageEnvironment.get().getPlaybackGain(senderName)
}
