package com.seldezo.client.core.status

/**
 * Sends the user's current status to the server again, for example after the profile changed,
 * so that contacts get the new profile timestamp with it.
 */
interface NetworkStatusUpdater {
    /**
     * Queues the status update; nothing is sent unless signed in.
     */
    fun sendStatus()
}
