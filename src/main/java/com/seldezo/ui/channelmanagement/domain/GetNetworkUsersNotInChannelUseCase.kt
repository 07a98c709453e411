package com.seldezo.ui.channelmanagement.domain

import kotlinx.coroutines.flow.Flow

/** The users of the network that are not yet in a channel, sorted by name. */
interface GetNetworkUsersNotInChannelUseCase {
    operator fun invoke(selectedChannel: String): Flow<List<String>>
}
