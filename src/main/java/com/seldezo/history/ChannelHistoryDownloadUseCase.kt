package com.seldezo.history

import com.seldezo.accounts.ChannelData

/**
 * Downloads the history of the channels that missed messages while the app was offline.
 */
interface ChannelHistoryDownloadUseCase {
    operator fun invoke(channelDataSnapshot: List<ChannelData>, isManual: Boolean)
}
