package com.seldezo.contacts

/**
 * Tells whether the signed-in user may talk in a channel.
 */
interface CanCurrentUserSpeakInChannelUseCase {
    operator fun invoke(channel: Channel): Boolean
}
