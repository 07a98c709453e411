package com.seldezo.ui.channelmanagement.domain

/** Whether the tooltip that points at channel creation is due. */
interface ShouldShowChannelCreationTooltipUseCase {
    operator fun invoke(): Boolean
}
