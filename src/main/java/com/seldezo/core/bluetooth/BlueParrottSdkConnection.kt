package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import com.seldezo.pttbuttons.PttButton
import kotlinx.coroutines.flow.StateFlow

/**
 * The BlueParrott headset SDK: connects to a BlueParrott headset and turns its programmable
 * button into a PTT button.
 */
interface BlueParrottSdkConnection {
    val isConnected: Boolean

    /**
     * Whether a headset is connected, updated as it connects and disconnects.
     */
    val connectionChanges: StateFlow<Boolean>

    fun onApplicationStart()

    fun onApplicationStop()

    /**
     * True when [device] is a BlueParrott headset this connection can serve.
     */
    fun identifyAccessory(device: BluetoothDevice): Boolean

    fun createButton(device: BluetoothDevice?): PttButton

    fun disconnectAccessory()

    fun onButtonAddStarted()

    fun onButtonAddCompleted()

    fun onReceiverUnregisterError(receiver: BroadcastReceiver?)
}
