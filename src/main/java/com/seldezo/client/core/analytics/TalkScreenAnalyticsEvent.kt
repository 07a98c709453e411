package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionSource
import com.seldezo.ui.talk.accessories.AccessoryHealth
import com.seldezo.ui.talk.accessories.AudioOutputCell
import com.seldezo.ui.talk.accessories.AudioOutputUiState
import com.seldezo.ui.talk.accessories.AudioRoute

/**
 * The talk screen was opened for a contact: "talk_screen_opened" with the contact type, where
 * the selection came from and, when known, the audio output and PTT accessory.
 */
object TalkScreenAnalyticsEvent {

    private const val EVENT = "talk_screen_opened"

    @JvmStatic
    fun create(contact: Contact?, source: ContactSelectionSource, state: AudioOutputUiState?): AnalyticsEvent {
        val event = BaseAnalyticsEvent(EVENT)
            .addProperty("contact_type", contactType(contact))
            .addProperty("source", source.name.lowercase())
        when (state) {
            is AudioOutputUiState.AudioOnly -> addAudio(event, state.audioText)
            is AudioOutputUiState.Combined -> {
                event.addProperty("audio_output", "accessory")
                event.addProperty("ptt_accessory", "combined")
                event.addProperty("accessory_health", health(state.health))
            }
            is AudioOutputUiState.Split -> {
                addAudio(event, state.audioText)
                event.addProperty("ptt_accessory", "separate")
                event.addProperty("accessory_health", health(state.pttButtonText.health))
            }
            null -> Unit
        }
        return event
    }

    private fun addAudio(event: BaseAnalyticsEvent, cell: AudioOutputCell) {
        event.addProperty("audio_output", route(cell.currentRoute))
    }

    private fun contactType(contact: Contact?): String = when {
        contact == null -> "none"
        contact.isEcho -> "echo"
        contact.type == 0 -> "user"
        contact.type == 1 -> "channel"
        contact.type == 3 -> "group"
        contact.type == 4 -> "adhoc"
        else -> "other"
    }

    private fun route(route: AudioRoute): String = when (route) {
        AudioRoute.Speaker -> "speaker"
        AudioRoute.Earpiece -> "earpiece"
        is AudioRoute.Bluetooth -> "bluetooth"
        is AudioRoute.Wired -> "wired"
        is AudioRoute.Wearable -> "wearable"
    }

    private fun health(health: AccessoryHealth): String = when (health) {
        AccessoryHealth.Connected -> "connected"
        AccessoryHealth.Disconnected -> "disconnected"
        is AccessoryHealth.LowBattery -> "low_battery"
    }
}
