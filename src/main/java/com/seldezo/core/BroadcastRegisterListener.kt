package com.seldezo.core

import android.content.BroadcastReceiver

/**
 * Implemented by an application that wants to hear about receivers that failed to unregister.
 */
interface BroadcastRegisterListener {
    fun unregisterReceiverError(receiver: BroadcastReceiver)
}
