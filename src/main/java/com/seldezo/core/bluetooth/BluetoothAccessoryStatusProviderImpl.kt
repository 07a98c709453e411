/*
 * Merges connection events from three Bluetooth paths (the audio manager's callbacks, the BLE
 * client and the SPP client) into one map keyed by device address. It publishes that map as a
 * StateFlow list, plus the first connected accessory flagged as audio output. Each accessory keeps
 * the set of transports currently connected; it counts as connected while that set is non-empty,
 * and its type is chosen LE, then SPP, then AT. Battery levels come from direct reads, BLE extras,
 * a system broadcast on API 28 and above, and a five-minute poll, and they only update accessories
 * already in the map. onCreate registers the listeners, the receiver and the poll, then seeds the
 * current state; onDestroy undoes all of it, and every map access goes through a lock on the map
 * itself.
 */
package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.bluetooth.BluetoothBatteryReader
import com.seldezo.di.ComputationDispatcher
import com.seldezo.pttbuttons.PttButtons
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Collects Bluetooth audio/PTT accessory state from multiple transports and
 * exposes an aggregated list of tracked accessories with optional battery levels.
 */
class BluetoothAccessoryStatusProviderImpl @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val audioManager: AudioManager,
    private val bleClient: BluetoothLeClient,
    private val sppClient: BluetoothSppClient,
    private val pttButtons: PttButtons,
    private val loggingUseCase: BluetoothInfoLoggingUseCase,
    @param:ComputationDispatcher private val computationDispatcher: CoroutineDispatcher
) : BluetoothAccessoryStatusProvider,
    BluetoothAudioEvents,
    BluetoothLeEvents,
    BluetoothLeExtrasEvents,
    BluetoothSppEvents {
    /**
     * A SupervisorJob keeps a failing child, such as a seeding battery read, from cancelling the
     * poll loop. The whole scope is cancelled in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + computationDispatcher)

    private val accessoriesState = MutableStateFlow<List<BluetoothAccessoryInfo>>(emptyList())
    override val accessories: StateFlow<List<BluetoothAccessoryInfo>> = accessoriesState.asStateFlow()

    /**
     * Single accessory dedicated to external Bluetooth audio (typically AT).
     * Same value as `accessories.firstOrNull { it.isAudioOutputDevice && it.connected }`.
     */
    private val audioOutputDeviceState = MutableStateFlow<BluetoothAccessoryInfo?>(null)
    override val audioOutputDevice: StateFlow<BluetoothAccessoryInfo?> = audioOutputDeviceState.asStateFlow()

    /**
     * Guarded by synchronized(trackedAccessories) everywhere, because callbacks run on their
     * callers' threads and the poll runs on the computation dispatcher. Insertion order decides
     * the order of the published list.
     */
    private val trackedAccessories = LinkedHashMap<String, TrackedAccessoryInfo>()

    private var pollJob: Job? = null
    private var batteryReceiver: BroadcastReceiver? = null
    /**
     * Makes onCreate and onDestroy idempotent, so a repeated call neither registers listeners
     * twice nor removes them twice.
     */
    private var started = false

    override fun onCreate(owner: LifecycleOwner) {
        super<BluetoothAccessoryStatusProvider>.onCreate(owner)
        if (started) return
        started = true

        audioManager.addBluetoothAudioCallback(this)
        bleClient.addListener(this)
        bleClient.addExtrasListener(this)
        sppClient.addListener(this)

        registerBatteryReceiver()
        startBatteryPolling()
        // Listeners are registered before seeding, so a connection that happens during seeding
        // still arrives as an event; trackAccessory merges it with the seeded entry.
        seedCurrentState()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<BluetoothAccessoryStatusProvider>.onDestroy(owner)
        if (!started) return
        started = false

        audioManager.removeBluetoothAudioCallback(this)
        bleClient.removeListener(this)
        bleClient.removeExtrasListener(this)
        sppClient.removeListener(this)

        unregisterBatteryReceiver()
        // Stops the poll loop and any battery read still launched from seeding.
        scope.cancel()
        pollJob = null
        synchronized(trackedAccessories) {
            trackedAccessories.clear()
        }
        // Publishing after the clear emits an empty list and a null audio output device.
        publishState()
    }

    /**
     * Handled the same way as onBluetoothDeviceAvailable. On success the AT transport is added
     * with the audio flag and the battery is read synchronously on the caller's thread. On failure
     * only an already tracked address changes: its AT transport is dropped, and because isAudio is
     * non-null the audio flag becomes false.
     */
    override fun onBluetoothAudioConnectComplete(device: BluetoothDevice?, success: Boolean) {
        val address = device?.address ?: return
        if (success) {
            trackAccessory(
                address = address,
                name = BluetoothDeviceWrapper.getName(device),
                type = BluetoothAccessoryType.AT,
                connected = true,
                isAudio = true
            )
            readBatteryLevel(device)
        } else {
            updateTransport(address, BluetoothAccessoryType.AT, connected = false, isAudio = true)
        }
    }

    override fun onBluetoothDeviceAvailable(device: BluetoothDevice?, available: Boolean) {
        val address = device?.address ?: return
        if (available) {
            trackAccessory(
                address = address,
                name = BluetoothDeviceWrapper.getName(device),
                type = BluetoothAccessoryType.AT,
                connected = true,
                isAudio = true
            )
            readBatteryLevel(device)
        } else {
            updateTransport(address, BluetoothAccessoryType.AT, connected = false, isAudio = true)
        }
    }

    override fun onBluetoothLeConnectionChange(address: String?, name: String?, connected: Boolean) {
        val accessoryAddress = address ?: return
        if (connected) {
            trackAccessory(
                address = accessoryAddress,
                name = name,
                type = BluetoothAccessoryType.LE,
                connected = true
            )
        } else {
            updateTransport(accessoryAddress, BluetoothAccessoryType.LE, connected = false)
        }
    }

    /**
     * A null level from the BLE client means no reading, so nothing changes.
     */
    override fun onBluetoothLeDeviceExtrasUpdate(address: String) {
        val level = bleClient.getBatteryLevel(address) ?: return
        updateBatteryLevel(address, level)
    }

    override fun onBluetoothSppConnectionChange(address: String?, name: String?, state: Int) {
        val accessoryAddress = address ?: return
        // Only state value 2 adds the SPP transport; every other value removes it.
        if (state == 2) {
            trackAccessory(
                address = accessoryAddress,
                name = name,
                type = BluetoothAccessoryType.SPP,
                connected = true
            )
        } else {
            updateTransport(accessoryAddress, BluetoothAccessoryType.SPP, connected = false)
        }
    }

    override fun onBluetoothSppButtonStateChange(address: String?, name: String?, down: Boolean, accessoryButton: Int) {
        // Only connection changes are tracked; button presses are ignored here.
    }

    override fun onBluetoothAudioFeaturesChanged(device: BluetoothDevice?) {
        // No-op; AT connection events drive transport tracking.
    }

    override fun onBluetoothAudioStateChanged(device: BluetoothDevice?, state: ScoState, oldState: ScoState) {
        // No-op.
    }

    override fun onBluetoothDeviceAvailablePreHandle(device: BluetoothDevice?, available: Boolean) {
        // No-op.
    }

    override fun onBluetoothDeviceStateChanged(oldState: Int, newState: Int) {
        // No-op.
    }

    /**
     * Seeds the current audio device, then the configured PTT buttons that are currently
     * connected, then runs one immediate refresh instead of waiting for the first poll.
     */
    private fun seedCurrentState() {
        audioManager.getConnectedBluetoothDevice()?.let { device ->
            val address = device.address
            trackAccessory(
                address = address,
                name = BluetoothDeviceWrapper.getName(device),
                type = BluetoothAccessoryType.AT,
                connected = true,
                isAudio = true
            )
            // This battery read is launched on the scope instead of running on the caller's
            // thread, unlike the reads done in the audio callbacks.
            scope.launch {
                readBatteryLevel(device)
            }
        }
        seedPttButtonAccessories()
        refreshConnectedAccessories()
    }

    private fun seedPttButtonAccessories() {
        // Buttons with a null id are skipped. A connection check that throws counts as not
        // connected, so one faulty button cannot stop seeding of the rest.
        pttButtons.getBluetoothLeButtons()?.forEach { button ->
            val address = button.id ?: return@forEach
            val connected = try {
                bleClient.isDeviceConnected(address)
            } catch (_: Throwable) {
                false
            }
            if (connected) {
                trackAccessory(
                    address = address,
                    name = button.name,
                    type = BluetoothAccessoryType.LE,
                    connected = true
                )
            }
        }
        pttButtons.getBluetoothSppButtons()?.forEach { button ->
            val address = button.id ?: return@forEach
            val connected = try {
                sppClient.isSppDeviceConnected(address)
            } catch (_: Throwable) {
                false
            }
            if (connected) {
                trackAccessory(
                    address = address,
                    name = button.name,
                    type = BluetoothAccessoryType.SPP,
                    connected = true
                )
            }
        }
    }

    /**
     * The BLE extras refresh is requested only when some tracked accessory has the LE transport.
     * Its results come back through onBluetoothLeDeviceExtrasUpdate rather than from this call.
     */
    private fun refreshConnectedAccessories() {
        loggingUseCase()
        audioManager.getConnectedBluetoothDevice()?.let { readBatteryLevel(it) }
        val hasLeTransport = synchronized(trackedAccessories) {
            trackedAccessories.values.any { it.hasTransport(BluetoothAccessoryType.LE) }
        }
        if (hasLeTransport) {
            bleClient.refreshExtras()
        }
    }

    /**
     * A null level, or a device whose address is not in the map, leaves state unchanged.
     */
    private fun readBatteryLevel(device: BluetoothDevice) {
        val level = BluetoothBatteryReader.getBatteryLevel(device) ?: return
        updateBatteryLevel(device.address, level)
    }

    private fun startBatteryPolling() {
        // The first refresh runs only after one interval (5 × 60 × 1000 = 300000 ms), since
        // seeding has just refreshed. The loop ends when delay sees the scope cancelled.
        pollJob = scope.launch {
            while (true) {
                delay(BATTERY_POLL_INTERVAL_MS)
                refreshConnectedAccessories()
            }
        }
    }

    private fun registerBatteryReceiver() {
        // Below API 28 no receiver is registered, so battery levels come only from direct reads,
        // BLE extras and the poll.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // API 33 and above use the typed getParcelableExtra; older versions fall back to
                // the deprecated untyped call.
                val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                }
                val address = device?.address ?: return
                // A missing extra yields -1, which the 0..100 range check rejects, as it does any
                // other out-of-range value.
                val level = intent.getIntExtra(EXTRA_BATTERY_LEVEL, -1)
                if (level in 0..100) {
                    updateBatteryLevel(address, level)
                }
            }
        }

        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(ACTION_BATTERY_LEVEL_CHANGED),
            ContextCompat.RECEIVER_EXPORTED
        )
        // Kept so unregisterBatteryReceiver can find it; it stays null when the API check returned
        // early.
        batteryReceiver = receiver
    }

    private fun unregisterBatteryReceiver() {
        batteryReceiver?.let { receiver ->
            try {
                // An IllegalArgumentException here is swallowed, so onDestroy always continues.
                context.unregisterReceiver(receiver)
            } catch (_: IllegalArgumentException) {
                // Receiver was not registered.
            }
        }
        batteryReceiver = null
    }

    /**
     * Creates or merges an entry. A null name keeps the earlier name, and the battery level always
     * carries over. Example: an accessory with {AT} and the audio flag gets an LE connect; its
     * transports become {AT, LE}, its type becomes LE, and the audio flag stays true because it
     * was set before and the accessory is still connected.
     */
    private fun trackAccessory(
        address: String,
        name: String?,
        type: BluetoothAccessoryType,
        connected: Boolean,
        isAudio: Boolean = false
    ) {
        synchronized(trackedAccessories) {
            val existing = trackedAccessories[address]
            val transports = existing?.connectedTransports?.toMutableSet() ?: mutableSetOf()
            if (connected) {
                transports.add(type)
            } else {
                transports.remove(type)
            }
            val accessoryConnected = transports.isNotEmpty()
            val updated = BluetoothAccessoryInfo(
                address = address,
                name = name ?: existing?.info?.name,
                type = resolveType(existing?.info?.type, type, transports),
                connected = accessoryConnected,
                batteryLevel = existing?.info?.batteryLevel,
                isAudioOutputDevice = when {
                    isAudio && connected -> true
                    existing?.info?.isAudioOutputDevice == true && accessoryConnected -> true
                    else -> false
                }
            )
            trackedAccessories[address] = TrackedAccessoryInfo(updated, transports)
        }
        publishState()
    }

    /**
     * Unlike trackAccessory, this ignores unknown addresses. With isAudio null, the old audio flag
     * is kept while any transport remains. Example: {AT, LE} with the audio flag, then an AT
     * disconnect with isAudio true, gives transports {LE}, still connected, and the flag becomes
     * true && false = false.
     */
    private fun updateTransport(
        address: String,
        type: BluetoothAccessoryType,
        connected: Boolean,
        isAudio: Boolean? = null
    ) {
        synchronized(trackedAccessories) {
            val existing = trackedAccessories[address] ?: return
            val transports = existing.connectedTransports.toMutableSet()
            if (connected) {
                transports.add(type)
            } else {
                transports.remove(type)
            }
            val accessoryConnected = transports.isNotEmpty()
            val updated = existing.info.copy(
                type = resolveType(existing.info.type, type, transports),
                connected = accessoryConnected,
                isAudioOutputDevice = if (isAudio != null) {
                    isAudio && connected
                } else if (accessoryConnected) {
                    existing.info.isAudioOutputDevice
                } else {
                    false
                }
            )
            trackedAccessories[address] = TrackedAccessoryInfo(updated, transports)
        }
        publishState()
    }

    private fun updateBatteryLevel(address: String, level: Int) {
        synchronized(trackedAccessories) {
            val existing = trackedAccessories[address] ?: return
            // An unchanged level returns before publishing, so no redundant emission is made.
            if (existing.info.batteryLevel == level) return
            trackedAccessories[address] = existing.copy(
                info = existing.info.copy(batteryLevel = level)
            )
        }
        publishState()
    }

    private fun publishState() {
        // The snapshot is taken and the flows are updated under the lock. The order is
        // map insertion order, not a sort.
        synchronized(trackedAccessories) {
            val sorted = trackedAccessories.values
                .map { it.info }
            // Each publish assigns a new list built from the map, so collectors never see the map
            // change later.
            accessoriesState.value = sorted
            // When several accessories qualify, the earliest inserted one wins.
            audioOutputDeviceState.value = sorted.firstOrNull { it.isAudioOutputDevice && it.connected }
        }
    }

    /**
     * Precedence is LE over SPP over AT, whatever transport the event came from. With no
     * transports left, the previous type is kept. Example: an SPP-only accessory disconnects, its
     * set becomes empty, and its type stays SPP.
     */
    private fun resolveType(
        existingType: BluetoothAccessoryType?,
        eventType: BluetoothAccessoryType,
        connectedTransports: Set<BluetoothAccessoryType>
    ): BluetoothAccessoryType {
        return when {
            connectedTransports.contains(BluetoothAccessoryType.LE) -> BluetoothAccessoryType.LE
            connectedTransports.contains(BluetoothAccessoryType.SPP) -> BluetoothAccessoryType.SPP
            connectedTransports.contains(BluetoothAccessoryType.AT) -> BluetoothAccessoryType.AT
            else -> existingType ?: eventType
        }
    }

    /**
     * Pairs the published info with the internal transport set, which is never exposed through the
     * flows.
     */
    data class TrackedAccessoryInfo(
        val info: BluetoothAccessoryInfo,
        val connectedTransports: Set<BluetoothAccessoryType>
    ) {
        fun hasTransport(type: BluetoothAccessoryType): Boolean {
            return connectedTransports.contains(type)
        }
    }

    companion object {
        private const val BATTERY_POLL_INTERVAL_MS = 5 * 60 * 1000L
        private const val ACTION_BATTERY_LEVEL_CHANGED =
            "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED"
        private const val EXTRA_BATTERY_LEVEL =
            "android.bluetooth.device.extra.BATTERY_LEVEL"
    }
}
