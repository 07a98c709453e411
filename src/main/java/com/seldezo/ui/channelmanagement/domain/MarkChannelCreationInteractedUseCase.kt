package com.seldezo.ui.channelmanagement.domain

/** Records that the active account has used channel creation, which ends its tooltip. */
interface MarkChannelCreationInteractedUseCase {
    operator fun invoke()
}
