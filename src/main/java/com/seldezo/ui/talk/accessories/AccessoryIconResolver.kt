/*
 * Maps a Bluetooth device name and an AccessoryHealth to a drawable plus a display treatment, and
 * builds the compact indicator state from an AudioOutputUiState. Device names are matched
 * case-insensitively against keyword lists of known branded devices, and the longest matching
 * keyword picks the device. Unknown or blank names fall back to generic headset drawables. Low
 * battery ignores the device and uses the shared low-battery drawable. resolve() chooses which
 * name and health each audio output variant feeds into resolveIcon.
 */
package com.seldezo.ui.talk.accessories

import com.seldezo.R
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Resolves the appropriate accessory icon drawable based on the connected Bluetooth device name
 * and its operational health state.
 */
@Singleton
class AccessoryIconResolver @Inject constructor() {

    enum class Treatment {
        NORMAL,
        ALERT,
        MUTED,
    }

    data class AccessoryIcon(
        val drawableRes: Int,
        val treatment: Treatment,
    )

    /**
     * Returns the appropriate icon for the given device name and accessory health state.
     *
     * Health mapping:
     * - Connected → device-specific `connected` drawable (or fallback), [Treatment.NORMAL]
     * - Disconnected → device-specific `disconnected` drawable (or fallback), [Treatment.MUTED]
     * - LowBattery → `low_battery` drawable, [Treatment.ALERT]
     */
    fun resolveIcon(
        deviceName: String?,
        health: AccessoryHealth,
    ): AccessoryIcon {
        /**
         * Looked up once before the when; only the disconnected and connected branches use the
         * result.
         */
        val knownDevice = findKnownDevice(deviceName)

        return when (health) {
            is AccessoryHealth.LowBattery -> AccessoryIcon(
                drawableRes = lowBatteryIcon,
                treatment = Treatment.ALERT
            )
            AccessoryHealth.Disconnected -> AccessoryIcon(
                drawableRes = knownDevice?.disconnectedIconRes ?: headsetDisconnectedIcon,
                treatment = Treatment.MUTED
            )
            AccessoryHealth.Connected ->
                AccessoryIcon(
                drawableRes = knownDevice?.iconRes ?: headsetIcon,
                treatment = Treatment.NORMAL
            )
        }
    }

    /**
     * The compact indicator for an audio output state: the accessory's icon, or nothing when
     * audio goes to the phone, a wired headset or a wearable.
     */
    fun resolve(state: AudioOutputUiState): CompactAccessoryIndicatorState = when (state) {
        is AudioOutputUiState.Combined ->
            CompactAccessoryIndicatorState.Icon(resolveIcon(state.nameText, state.health), contentDescription = state.nameText)
        is AudioOutputUiState.Split -> CompactAccessoryIndicatorState.Icon(
            resolveIcon(state.pttButtonText.nameText, state.pttButtonText.health),
            contentDescription = state.pttButtonText.nameText,
        )
        is AudioOutputUiState.AudioOnly -> (state.audioText.currentRoute as? AudioRoute.Bluetooth)?.let {
            // The as? cast turns every non-Bluetooth route into null, which the elvis maps to
            // None; for a Bluetooth route the name comes from the route itself.
            CompactAccessoryIndicatorState.Icon(resolveIcon(it.name, state.audioText.health), contentDescription = it.name)
        } ?: CompactAccessoryIndicatorState.None
    }

    /**
     * Returns `true` if the device name matches a known branded device.
     */
    fun isKnownDevice(deviceName: String?): Boolean = findKnownDevice(deviceName) != null

    private fun findKnownDevice(deviceName: String?): KnownDevice? {
        // Lowercasing with Locale.ROOT keeps matching independent of the device locale; a null,
        // empty or whitespace-only name returns null, which sends callers to the generic icons.
        val name = deviceName?.lowercase(Locale.ROOT)?.takeIf { it.isNotBlank() } ?: return null
        // Every keyword contained in the name yields a pair, and the longest keyword wins. For
        // example, "Klein 3M Blu-RSM" becomes "klein 3m blu-rsm" and matches "3m" (2, the 3M
        // device), "klein" (5) and "blu-rsm" (7). Since 7 is the longest, the Klein device is
        // chosen. On equal lengths maxByOrNull keeps the first pair.
        return knownDevices
            .flatMap { device -> device.keywords.filter { name.contains(it) }.map { it to device } }
            .maxByOrNull { it.first.length }
            ?.second
    }

    /**
     * Keywords must be lowercase, since they are compared with contains against the lowercased
     * name.
     */
    class KnownDevice(
        val iconRes: Int,
        val disconnectedIconRes: Int,
        vararg val keywords: String,
    )

    /**
     * List order decides only ties between equally long keywords, where the earlier device wins.
     */
    private val knownDevices = listOf(
        KnownDevice(
            iconRes = R.drawable.ic_accessory_aina,
            disconnectedIconRes = R.drawable.ic_accessory_aina_disconnected,
            keywords = *arrayOf("aptt", "aina")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_jabra_p45,
            disconnectedIconRes = R.drawable.ic_accessory_jabra_p45_disconnected,
            keywords = *arrayOf("perform 45")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_shokz_opencomm2,
            disconnectedIconRes = R.drawable.ic_accessory_shokz_opencomm2_disconnected,
            keywords = *arrayOf("opencomm", "shokz")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_blueskye,
            disconnectedIconRes = R.drawable.ic_accessory_blueskye_disconnected,
            keywords = *arrayOf("bluskye", "smlptt")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_peltor,
            disconnectedIconRes = R.drawable.ic_accessory_peltor_disconnected,
            keywords = *arrayOf("protac", "litecom", "3m", "peltor")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_pryme,
            disconnectedIconRes = R.drawable.ic_accessory_pryme_disconnected,
            keywords = *arrayOf("ptt-z", "pryme")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_inrico,
            disconnectedIconRes = R.drawable.ic_accessory_inrico_disconnected,
            keywords = *arrayOf("b02ptt", "inrico")
        ),
        KnownDevice(
            iconRes = R.drawable.ic_accessory_klein,
            disconnectedIconRes = R.drawable.ic_accessory_klein_disconnected,
            keywords = *arrayOf("klein", "blu-rsm", "blu rsm")
        ),
    )

    /**
     * Fallbacks used when no known device matches; lowBatteryIcon is used for every device, known
     * or not.
     */
    private val headsetIcon = R.drawable.ic_accessory_headset
    private val headsetDisconnectedIcon = R.drawable.ic_accessory_headset_disconnected
    private val lowBatteryIcon = R.drawable.ic_accessory_low_battery
}
