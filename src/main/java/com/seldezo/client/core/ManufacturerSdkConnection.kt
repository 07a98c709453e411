package com.seldezo.client.core

/**
 * The connection to the SDK of a device maker, open while the app runs.
 */
interface ManufacturerSdkConnection {
    fun onApplicationStart()

    /**
     * Releases the SDK; the connection is not used afterwards.
     */
    fun clear()
}
