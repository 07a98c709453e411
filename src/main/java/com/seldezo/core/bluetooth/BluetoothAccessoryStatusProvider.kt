package com.seldezo.core.bluetooth

import com.seldezo.lifecycle.ServiceLifecycleObserver
import kotlinx.coroutines.flow.StateFlow

/**
 * Connected bluetooth accessories with their battery and connection state, for as long as the
 * service runs.
 */
interface BluetoothAccessoryStatusProvider : ServiceLifecycleObserver {
    val accessories: StateFlow<List<BluetoothAccessoryInfo>>

    /**
     * The connected accessory that carries the audio, if any.
     */
    val audioOutputDevice: StateFlow<BluetoothAccessoryInfo?>
}
