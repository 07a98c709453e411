package com.seldezo.client.core.status

import com.seldezo.platform.Environment
import com.seldezo.status.LocalStatusUpdater
import javax.inject.Inject

/**
 * Applies a status picked on this device to the current account through the running client,
 * which stores it and sends it to the server when signed in.
 */
class LocalStatusUpdaterImpl @Inject constructor() : LocalStatusUpdater {
    override fun setStatus(status: Int, solo: Boolean) {
        Environment.seldezoClient()?.setStatus(status, solo)
    }
}
