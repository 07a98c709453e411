package com.seldezo.client.core.status

import com.seldezo.platform.Environment
import javax.inject.Inject

/**
 * Pushes the status through the running client; without a client there is nothing to update.
 */
class NetworkStatusUpdaterImpl @Inject constructor() : NetworkStatusUpdater {
    override fun sendStatus() {
        Environment.seldezoClient()?.pushSupernodeStatus()
    }
}
