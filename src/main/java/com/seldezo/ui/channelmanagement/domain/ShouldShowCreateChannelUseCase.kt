package com.seldezo.ui.channelmanagement.domain

/** Whether the active account may create channels. */
interface ShouldShowCreateChannelUseCase {
    operator fun invoke(): Boolean
}
