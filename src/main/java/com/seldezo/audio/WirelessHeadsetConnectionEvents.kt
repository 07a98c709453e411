package com.seldezo.audio

import android.bluetooth.BluetoothDevice

interface WirelessHeadsetConnectionEvents {
    fun onWirelessHeadsetConnectStateChange(device: BluetoothDevice, connected: Boolean)
}
