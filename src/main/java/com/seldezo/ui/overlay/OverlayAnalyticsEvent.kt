package com.seldezo.ui.overlay

import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.contacts.Contact
import com.seldezo.pttbuttons.PttButtonType

/**
 * Overlay events: one added or turned on, one removed or turned off, all removed at once.
 * Instances come only from the factory methods below.
 */
class OverlayAnalyticsEvent private constructor(private val event: UniversalAnalyticsEvent)
    : AnalyticsEvent by event {

    companion object {
        private const val EVENT_ENABLED = "overlay_enabled"
        private const val EVENT_DISABLED = "overlay_disabled"

        private const val KEY_METHOD = "method"
        private const val KEY_TYPE = "type"
        private const val KEY_CONTACT_TYPE = "contact_type"
        private const val KEY_COUNT = "number_overlays"

        private const val TYPE_CONTACT = "contact"
        private const val TYPE_RECENT = "recent"
        private const val CONTACT_TYPE_CHANNEL = "channel"
        private const val CONTACT_TYPE_USER = "user"

        private const val METHOD_MENU = "menu"

        /**
         * An overlay turned on by [method]; [contact] and [count] are given for contact overlays
         * and left out for the recent one.
         */
        @JvmStatic
        fun createEnabledEvent(contact: Contact?, count: Int?, method: String, type: String): OverlayAnalyticsEvent =
            OverlayAnalyticsEvent(create(EVENT_ENABLED, contact, count, method, type))

        @JvmStatic
        fun createDisabledEvent(method: String, type: String): OverlayAnalyticsEvent =
            OverlayAnalyticsEvent(create(EVENT_DISABLED, null, null, method, type))

        /** A contact overlay added from a contact's menu; [count] includes the new one. */
        @JvmStatic
        fun overlayAdded(contact: Contact, count: Int): OverlayAnalyticsEvent =
            createEnabledEvent(contact, count, METHOD_MENU, TYPE_CONTACT)

        /** One overlay removed by [method]; [count] is what is left. */
        @JvmStatic
        fun overlayRemoved(overlay: Overlay, method: String, count: Int): OverlayAnalyticsEvent =
            OverlayAnalyticsEvent(create(EVENT_DISABLED, overlay.contact, count, method, typeOf(overlay)))

        /** All overlays removed at once; each kind present is reported with how many there were. */
        @JvmStatic
        fun overlaysRemoved(overlays: List<Overlay>, method: String): OverlayAnalyticsEvent {
            val contacts = overlays.count { it.buttonType == PttButtonType.Overlay }
            val type = if (contacts < overlays.size) TYPE_RECENT else TYPE_CONTACT
            return OverlayAnalyticsEvent(create(EVENT_DISABLED, null, 0, method, type)
                    .addProperty("number_removed", overlays.size)
                    .addProperty("number_contact_overlays_removed", contacts))
        }

        private fun typeOf(overlay: Overlay): String =
            if (overlay.buttonType == PttButtonType.RecentOverlay) TYPE_RECENT else TYPE_CONTACT

        private fun create(id: String, contact: Contact?, count: Int?, method: String, type: String): UniversalAnalyticsEvent {
            val event = UniversalAnalyticsEvent(id)
                    .addProperty(KEY_METHOD, method)
                    .addProperty(KEY_TYPE, type)
            if (contact != null) {
                event.addProperty(KEY_CONTACT_TYPE, if (contact.isChannel) CONTACT_TYPE_CHANNEL else CONTACT_TYPE_USER)
            }
            if (count != null) {
                event.addProperty(KEY_COUNT, count)
            }
            return event
        }
    }
}
