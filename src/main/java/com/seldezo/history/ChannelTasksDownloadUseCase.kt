package com.seldezo.history

import com.seldezo.accounts.ChannelData

/**
 * Fetches the tasks of channels from the server.
 */
interface ChannelTasksDownloadUseCase {
    operator fun invoke(channels: List<ChannelData>)
}
