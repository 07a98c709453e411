package com.seldezo.ui.channelmanagement.model

/** The steps of channel creation: naming the channel, then choosing its users. */
sealed class CreateChannelStep {
    data object ChannelNaming : CreateChannelStep()
    data object UserSelection : CreateChannelStep()
}
