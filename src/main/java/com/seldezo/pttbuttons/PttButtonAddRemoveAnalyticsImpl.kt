/*
 * Records analytics events for mapping, removing and default-assigning PTT buttons, each sent
 * through the analytics controller, which is only fetched from its Lazy wrapper when an event
 * fires. Mapping is timed across two calls: trackPttButtonMapStartTime stores a tick count, and a
 * later trackPttButtonMapAdded with a successful result reports the elapsed ticks. The start call
 * must therefore come first, or the time is measured from zero.
 */
package com.seldezo.pttbuttons

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.contacts.Contact
import com.seldezo.core.bluetooth.BluetoothAccessoryType
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import com.seldezo.util.Time
import dagger.Lazy
import javax.inject.Inject

class PttButtonAddRemoveAnalyticsImpl @Inject constructor(
    private val analyticsControllerLazy: Lazy<AnalyticsController>,
    private val time: Time,
    private val connectedAccessoryUseCase: GetConnectedAccessoryDisplayNameUseCase
) : PttButtonAddRemoveAnalytics {

    /**
     * Tick count at the start of a mapping attempt. It stays 0 until trackPttButtonMapStartTime
     * runs and is never reset after a report, so several additions measure from the same start.
     */
    private var mapStartTime: Long = 0

    override fun trackButtonRemoved(method: String, buttonName: String?) {
        // A null button name is sent as "Unknown" rather than left out.
        val event = ChannelAnalyticsEvent.create("ptt_button_map_removed", "method", method)
            .addProperty("button_name", buttonName ?: "Unknown")
        analyticsControllerLazy.get().trackEvent(event)
    }

    override fun trackContactAssignment(contact: Contact, contactIndex: Int) {
        val toValue = if (contact.isChannel) "channel" else "user"
        // Maps the contact's position to a label. Index 0 gives "primary" and 2 gives "tertiary";
        // any other index, negatives included, gives "other".
        val buttonUsed = when (contactIndex) {
            0 -> "primary"
            1 -> "secondary"
            2 -> "tertiary"
            else -> "other"
        }
        analyticsControllerLazy.get().trackEvent(
            ChannelAnalyticsEvent.create("ptt_button_default_assigned", "to", toValue)
                .addProperty("to_value", contact.analyticsId)
                .addProperty("button_used", buttonUsed)
        )
    }

    /**
     * The click is attributed to the screenName constant, with the fixed click text "[+]".
     */
    override fun trackFloatingButtonClick() {
        analyticsControllerLazy.get().trackEvent(
            AnalyticsEvent2.create("button_click", "screen_name", screenName, "action_type", "map_new_ptt_button")
                .addProperty("click_text", "[+]")
        )
    }

    override fun trackPttButtonMapAdded(button: PttButton, addResult: PttAddButtonResult, method: String) {
        // An ADD_FAILED result sends no event at all. Any other result that is not ADD_SUCCESSFUL
        // is still reported, with success false.
        if (addResult == PttAddButtonResult.ADD_FAILED) {
            return
        }
        val type = button.type
        // Only the listed Bluetooth-style types get an accessory type. Every other type yields
        // null, which is sent as a null bluetooth_device_type.
        val analyticsBluetoothType = when (type) {
            PttButtonType.BluetoothLe -> BluetoothAccessoryType.LE
            PttButtonType.BluetoothSpp -> BluetoothAccessoryType.SPP
            PttButtonType.Dellking, PttButtonType.CodaWheel, PttButtonType.Plantronics -> BluetoothAccessoryType.AT
            else -> null
        }
        // Groups button types into a connection label. Any type not listed in either branch falls
        // to "OTHER".
        val hardwareConnectionTypeValue = when (type) {
            PttButtonType.BluetoothLe, PttButtonType.BluetoothSpp, PttButtonType.Dellking, PttButtonType.CodaWheel,
            PttButtonType.Plantronics, PttButtonType.Media, PttButtonType.BlueParrott -> "bluetooth"
            PttButtonType.Headset1, PttButtonType.Headset2, PttButtonType.Headset3, PttButtonType.Usb -> "wired"
            else -> "OTHER"
        }
        // Elapsed ticks are reported only on success. For example, a start at 1000 and a success
        // at 4500 reports 3500, while any other result reports null.
        val timeTaken = if (addResult == PttAddButtonResult.ADD_SUCCESSFUL)
            time.tickCount - mapStartTime else null

        analyticsControllerLazy.get().trackEvent(
            ChannelAnalyticsEvent.create("ptt_button_map_added", "method", method)
                .addProperty(
                    "audio_accessory",
                    connectedAccessoryUseCase.invoke()
                ).addProperty("button_name", button.name ?: "Unknown")
                .addProperty("success", addResult == PttAddButtonResult.ADD_SUCCESSFUL)
                .addProperty("hardware_connection_type", hardwareConnectionTypeValue)
                .addProperty("time_to_map_ptt", timeTaken)
                .addProperty("bluetooth_device_type", analyticsBluetoothType?.name)
        )
    }

    override fun trackPttButtonMapStartTime() {
        mapStartTime = time.tickCount
    }

    companion object {
        const val screenName = "SettingsPTTButtons"
    }
}
