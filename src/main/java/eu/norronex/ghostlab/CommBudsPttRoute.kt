/*
 * Acquires and releases a push-to-talk audio route on Android. prepare picks a Bluetooth SCO or
 * BLE headset, or for screen transmit a built-in earpiece or speaker when no external route
 * exists. It then switches the port to communication mode, requests the device and polls until the
 * port reports that device or 3 s pass. The ownsMode/requestedDevice lease is set before the port
 * is changed, and resetLease clears it on failure, in returnToReceive and in close. After close,
 * prepare, returnToReceive and transmitRouteReady all return false.
 */
package eu.norronex.ghostlab

import android.media.AudioDeviceInfo
import android.media.AudioManager
import kotlinx.coroutines.delay

class CommBudsPttRoute(
    private val audio: AudioPort,
    private val log: (String) -> Unit,
    private val pause: suspend () -> Unit = { delay(50) }
) {
    // Default members give no phone device, count any listed headset as an external route, and
    // make close do nothing.
    interface AudioPort {
        var mode: Int
        val communicationDevice: Device?
        val headsets: List<Device>
        val phoneDevice: Device? get() = null
        val externalRoutePresent: Boolean get() = headsets.isNotEmpty()
        val elapsedRealtime: Long
        fun select(device: Device): Boolean
        fun clear()
        fun close() {}
    }

    data class Device(val id: Int, val type: Int)

    // True while this route holds the communication mode and a requested device.
    private var ownsMode = false
    private var closed = false
    private var requestedDevice: Device? = null

    val transmitDeviceType: Int? get() = requestedDevice?.type

    // A null device yields false.
    private fun isHeadset(device: Device?): Boolean =
        device.let { it?.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it?.type == AudioDeviceInfo.TYPE_BLE_HEADSET }

    // Device ids are compared, so a different Device instance with the same id counts as ready.
    fun transmitRouteReady(): Boolean =
        !closed && ownsMode && audio.mode == AudioManager.MODE_IN_COMMUNICATION &&
            requestedDevice != null && audio.communicationDevice?.id == requestedDevice?.id

    suspend fun prepareTransmit(stillWanted: () -> Boolean): Boolean =
        prepare(stillWanted, allowPhone = false)

    suspend fun prepareScreenTransmit(stillWanted: () -> Boolean): Boolean =
        prepare(stillWanted, allowPhone = true)

    private suspend fun prepare(stillWanted: () -> Boolean, allowPhone: Boolean): Boolean {
        if (closed || !stillWanted()) return false
        // An existing lease is reused without a new request; plain transmit also requires it to be
        // a headset, so a phone lease taken for screen transmit is refused here.
        if (ownsMode) return transmitRouteReady() && (allowPhone || isHeadset(requestedDevice))
        // Refusing outside normal mode keeps this route from taking over a mode another owner set.
        if (audio.mode != AudioManager.MODE_NORMAL) {
            log("TX_REFUSED reason=NOT_IN_MEDIA_MODE mode=${audio.mode}")
            return false
        }
        val headset = audio.headsets.firstOrNull()
        // A phone device of any type other than earpiece or speaker leaves the candidate null and
        // the request is refused.
        val phone = if (allowPhone && headset == null && !audio.externalRoutePresent) audio.phoneDevice else null
        val candidate = headset
            ?: phone?.takeIf { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE || it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
        if (candidate == null) {
            log("TX_REFUSED reason=NO_UNAMBIGUOUS_BUDS_MIC")
            return false
        }
        // Lets the finally block release the lease on exceptions or cancellation inside pause,
        // while a successful return keeps it.
        var locallyReady = false
        try {
            // Setting the lease before changing the mode lets resetLease restore normal mode if
            // the mode change or select throws.
            ownsMode = true
            requestedDevice = candidate
            audio.mode = AudioManager.MODE_IN_COMMUNICATION
            log("TX_ROUTE_REQUEST id=${candidate.id} type=${candidate.type} source=${if (isHeadset(candidate)) "HEADSET" else "PHONE"}")
            if (!audio.select(candidate)) { log("TX_REFUSED reason=DEVICE_REQUEST_REJECTED"); resetLease(); return false }
            // Wait up to 3 s for the system to switch to the requested device.
            val started = audio.elapsedRealtime
            // With started = 1000, polling continues until elapsedRealtime reaches 4000, unless
            // the route is closed or no longer wanted first.
            while (!closed && stillWanted() && audio.elapsedRealtime - started < 3_000) {
                if (transmitRouteReady()) { locallyReady = true; log("TX_ROUTE_READY mode=${audio.mode} type=${audio.communicationDevice?.type}"); return true }
                pause()
            }
            // The second resetLease in finally returns at once because ownsMode is already false.
            log("TX_ROUTE_ABORT closed=$closed wanted=${stillWanted()}"); resetLease(); return false
        } finally { if (!locallyReady) resetLease() }
    }

    // Works even with no lease held, and succeeds once the port is in normal mode with no headset
    // as its communication device.
    suspend fun returnToReceive(): Boolean {
        if (closed) return false
        resetLease()
        val started = audio.elapsedRealtime
        while (!closed && audio.elapsedRealtime - started < 3_000) {
            if (audio.mode == AudioManager.MODE_NORMAL && !isHeadset(audio.communicationDevice)) {
                log("RX_ROUTE_READY mode=0 communicationType=${audio.communicationDevice?.type}"); return true
            }
            pause()
        }
        log("RX_ROUTE_TIMEOUT mode=${audio.mode} communicationType=${audio.communicationDevice?.type}"); return false
    }

    // The flags are cleared before clear(), so a throwing clear still leaves no lease, and the
    // finally block still drops the communication mode.
    private fun resetLease() { if (!ownsMode) return; ownsMode = false; requestedDevice = null; try { audio.clear() } finally { if (audio.mode == AudioManager.MODE_IN_COMMUNICATION) audio.mode = AudioManager.MODE_NORMAL }; log("ROUTE_RELEASED mode=${audio.mode}") }

    // Marking closed first stops the polling loops. Runtime failures are logged, not thrown, and
    // audio.close runs even if resetLease fails.
    fun close() {
        if (closed) return
        closed = true
        try { resetLease() }
        catch (error: RuntimeException) { log("ROUTE_CLOSE_FAILED type=${error.javaClass.simpleName}") }
        finally { try { audio.close() } catch (error: RuntimeException) { log("ROUTE_OBSERVER_CLOSE_FAILED type=${error.javaClass.simpleName}") } }
    }
}
