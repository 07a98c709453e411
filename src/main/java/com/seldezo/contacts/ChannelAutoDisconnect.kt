package com.seldezo.contacts

/**
 * Disconnects channels that stay idle past their auto-disconnect timeout.
 */
interface ChannelAutoDisconnect {
    /**
     * Starts, restarts or stops the channel's idle timer after its activity or options changed.
     */
    fun checkChannel(channel: Channel)

    fun resetAllChannels()
}
