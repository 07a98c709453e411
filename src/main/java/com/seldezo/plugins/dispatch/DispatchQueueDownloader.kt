package com.seldezo.plugins.dispatch

/**
 * Downloads the waiting calls of a dispatch channel.
 */
interface DispatchQueueDownloader {
    fun download(channel: DispatchChannel)
}
