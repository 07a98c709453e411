/*
 * Holds observable Bluetooth state as StateFlows (discovered devices, whether discovery is
 * running, the address being connected, connected devices) and a SharedFlow of successful
 * connections. These are updated by its own calls and by callbacks from the audio manager's
 * bluetoothAudio. onCreate registers this object as a callback and seeds the connected set, and
 * onDestroy unregisters it. startDiscovery can record a target name so that the first discovered
 * device with that name is bonded. connect marks an address as connecting and clears the mark
 * after a timeout, unless onBluetoothAudioConnectComplete clears it first.
 */
package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LifecycleOwner
import com.seldezo.audio.AudioManager
import com.seldezo.di.BackgroundScope
import com.seldezo.lifecycle.ServiceLifecycleObserver
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Tracks Bluetooth device discovery, bonding and connection state on top of the
 * audio manager's `BluetoothAudio`.
 */
@Singleton
class BluetoothRepository @Inject constructor(
    private val audioManagerProvider: Provider<AudioManager>,
    @BackgroundScope
    private val backgroundScope: CoroutineScope,
) : BluetoothAudioEvents, ServiceLifecycleObserver {
    /**
     * Timeout for the current connect attempt; each connect replaces it, and a matching completion
     * cancels it.
     */
    private var connectJob: Job? = null
    /**
     * Set only by startDiscovery, and cleared on the first name match or by resetDiscovery.
     */
    private var pendingDeviceName: String? = null

    /**
     * Set semantics mean that rediscovering an equal device does not add a duplicate.
     */
    private val discoveredDevices = MutableStateFlow<Set<BluetoothDevice>>(emptySet())
    val discoveredDevicesFlow: StateFlow<Set<BluetoothDevice>> = discoveredDevices.asStateFlow()

    private val discovering = MutableStateFlow(false)
    val discoveringFlow: StateFlow<Boolean> = discovering.asStateFlow()

    private val connectingAddress = MutableStateFlow<String?>(value = null)
    val connectingAddressFlow: StateFlow<String?> = connectingAddress.asStateFlow()

    private val connectedDevices = MutableStateFlow<Set<BluetoothDevice>>(emptySet())
    val connectedDevicesFlow: StateFlow<Set<BluetoothDevice>> = connectedDevices.asStateFlow()

    /**
     * No replay, so an event emitted while nothing collects is lost.
     */
    private val deviceConnectedEvents = MutableSharedFlow<BluetoothDevice>()
    val deviceConnectedEventsFlow: SharedFlow<BluetoothDevice> =
        deviceConnectedEvents.asSharedFlow()

    /**
     * A null targetName discovers without auto-bonding; the flag is set to true even when
     * bluetoothAudio is null and nothing actually starts.
     */
    fun startDiscovery(targetName: String? = null) {
        discovering.value = true
        pendingDeviceName = targetName
        audioManagerProvider.get().bluetoothAudio?.startDiscovery()
    }

    /**
     * Unlike resetDiscovery, which only clears local state, this also asks bluetoothAudio to end
     * discovery.
     */
    fun stopDiscovery() {
        audioManagerProvider.get().bluetoothAudio?.endDiscovery()
        resetDiscovery()
    }

    fun resetDiscovery() {
        discovering.value = false
        pendingDeviceName = null
    }

    fun clearDiscoveredDevices() {
        discoveredDevices.value = emptySet()
    }

    fun isBluetoothEnabled(): Boolean {
        return audioManagerProvider.get().bluetoothAudio?.isBluetoothEnabled ?: false
    }

    fun onDeviceDiscovered(device: BluetoothDevice) {
        // Publish to list
        discoveredDevices.value = discoveredDevices.value + device

        // If this matches our target pending name, bond to it
        if (pendingDeviceName != null && pendingDeviceName == device.name) {
            // The name is cleared right after bonding, so only the first device with a matching
            // name is bonded.
            bond(device)
            pendingDeviceName = null
        }
    }

    /**
     * If a pending device name matches the discovered [device]'s name, then we'll bond and clear
     * the pending name.
     */
    fun bondIfPendingMatch(device: BluetoothDevice) {
        if (pendingDeviceName != null && pendingDeviceName == device.name) {
            bond(device)
            pendingDeviceName = null
        }
    }

    fun connect(address: String) {
        // Cancelling the old timer stops it from clearing a newer address; for example, after
        // connect("A") and then connect("B") eight seconds later, A's timer would otherwise null B
        // two seconds in.
        connectJob?.cancel()
        audioManagerProvider.get().prepareForHeadsetConnect(address)
        connectingAddress.value = address
        connectJob = backgroundScope.launch {
            delay(CONNECT_DELAY_MS)
            connectingAddress.value = null
        }
    }

    fun bond(device: BluetoothDevice) {
        device.createBond()
    }

    /**
     * filterNot returns a list, so it is turned back into a set before publishing.
     */
    fun removeConnectedDevice(address: String) {
        val oldDevices = connectedDevices.value
        val newDevices = oldDevices.filterNot { it.address == address }
        connectedDevices.value = newDevices.toSet()
    }

    /**
     * Without bluetoothAudio, no callback is registered and the connected set keeps its current
     * value.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        val bluetoothAudio = audioManagerProvider.get().bluetoothAudio
        if (bluetoothAudio != null) {
            bluetoothAudio.addCallback(this)
            val bluetoothDevice = bluetoothAudio.bluetoothDevice
            if (bluetoothDevice != null) {
                connectedDevices.value = setOf(bluetoothDevice)
            } else {
                connectedDevices.value = emptySet()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        audioManagerProvider.get().bluetoothAudio?.removeCallback(this)
    }

    override fun onBluetoothAudioFeaturesChanged(device: BluetoothDevice?) {
        // no-op
    }

    override fun onBluetoothAudioStateChanged(
        device: BluetoothDevice?,
        state: ScoState,
        oldState: ScoState,
    ) {
        // no-op
    }

    override fun onBluetoothDeviceAvailable(device: BluetoothDevice?, available: Boolean) {
        // no-op
    }

    override fun onBluetoothDeviceAvailablePreHandle(device: BluetoothDevice?, available: Boolean) {
        // no-op
    }

    override fun onBluetoothAudioConnectComplete(device: BluetoothDevice?, success: Boolean) {
        // The timeout is cancelled only for the address being connected, or when the device is
        // unknown.
        if (device == null || device.address == connectingAddress.value) connectJob?.cancel()

        val oldDevices = connectedDevices.value

        if (success && device != null) {
            val newDevices = oldDevices + device
            connectedDevices.value = newDevices
            // Emitting in a coroutine keeps this callback from suspending.
            backgroundScope.launch { deviceConnectedEvents.emit(device) }
        } else {
            // Failure: drop the device, or fall back to the currently connected one if unknown.
            if (device != null) {
                val newDevices = oldDevices - device
                connectedDevices.value = newDevices
            } else {
                val bluetoothDevice = audioManagerProvider.get().bluetoothAudio?.bluetoothDevice
                connectedDevices.value = if (bluetoothDevice != null) {
                    setOf(bluetoothDevice)
                } else {
                    emptySet()
                }
            }
        }
        // A completion for a different device leaves connectingAddress and its timer as they are;
        // for example, while "A" is connecting, a success for "B" adds B but "A" stays marked.
        if (device != null && device.address != connectingAddress.value) {
            return
        }
        connectingAddress.value = null
    }

    companion object {
        /**
         * Ten seconds after connect, connectingAddress is cleared if no matching completion has
         * arrived.
         */
        private const val CONNECT_DELAY_MS = 10_000L
    }
}
