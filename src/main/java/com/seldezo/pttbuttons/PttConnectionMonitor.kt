package com.seldezo.pttbuttons

import kotlinx.coroutines.flow.Flow

/**
 * Whether the accessory of a button is connected, now and as it changes.
 */
interface PttConnectionMonitor {
    val connectionChanges: Flow<Boolean>

    fun isConnected(): Boolean
}
