package com.seldezo.analytics

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem
import javax.inject.Inject
import javax.inject.Provider

class PinnedMessagesAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : PinnedMessagesAnalytics {

    override fun trackMenuSelectionPin(item: HistoryItem, contact: Contact, isAdmin: Boolean) =
        track(pinEvent("message_pin_menu_selected", item, contact, isAdmin).addProperty(KEY_ACTION, "pin"))

    override fun trackMenuSelectionRemove(item: HistoryItem, contact: Contact, isAdmin: Boolean) =
        track(pinEvent("message_pin_menu_selected", item, contact, isAdmin).addProperty(KEY_ACTION, "remove"))

    override fun trackMessagePinCanceled(item: HistoryItem, contact: Contact, isAdmin: Boolean) =
        track(pinEvent("message_pin_canceled", item, contact, isAdmin))

    override fun trackMessagePinCreate(item: HistoryItem, contact: Contact, isAdmin: Boolean, shouldShow: Boolean) =
        track(
            pinEvent("message_pin_created", item, contact, isAdmin)
                .addProperty(KEY_REPLACED, AnalyticsUtils.booleanToOneZero(shouldShow))
        )

    override fun trackMessagePinRemoved(item: HistoryItem, contact: Contact, isAdmin: Boolean, durationSeconds: Long, shouldShow: Boolean) =
        track(
            pinEvent("message_pin_removed", item, contact, isAdmin)
                .addProperty("duration", durationSeconds)
                .addProperty(KEY_REPLACED, AnalyticsUtils.booleanToOneZero(shouldShow))
        )

    override fun trackMessagePinServerError(item: HistoryItem, contact: Contact, isAdmin: Boolean) =
        track(pinEvent("message_pin_failed", item, contact, isAdmin))

    override fun trackPinClickedFromTopBar(item: HistoryItem, contact: Contact, pinnedUserId: String?, pinIndex: Int, pinTotalCount: Int) =
        track(
            messageEvent("message_pin_clicked", item.uumid, item.type, contact)
                .addProperty(KEY_SOURCE, "top_bar")
                .addProperty(KEY_PINNED_BY, pinnedUserId)
                .addProperty("pin_index", pinIndex)
                .addProperty("pin_count", pinTotalCount)
        )

    override fun trackPinClickedFromInlineMessage(messageUumid: String, messageType: Int?, pinnedUserId: String?, contact: Contact, markerEnabled: Boolean) =
        track(
            messageEvent("message_pin_clicked", messageUumid, messageType, contact)
                .addProperty(KEY_SOURCE, "inline_message")
                .addProperty(KEY_PINNED_BY, pinnedUserId)
                .addProperty("marker_enabled", AnalyticsUtils.booleanToOneZero(markerEnabled))
        )

    private fun pinEvent(analyticsId: String, item: HistoryItem, contact: Contact, isAdmin: Boolean) =
        messageEvent(analyticsId, item.uumid, item.type, contact)
            .addProperty("admin", AnalyticsUtils.booleanToOneZero(isAdmin))

    private fun messageEvent(analyticsId: String, uumid: String?, type: Int?, contact: Contact) =
        UniversalAnalyticsEvent(analyticsId)
            .addProperty("uumid", uumid)
            .addProperty("type", type)
            .addProperty("to", contact.analyticsTypeName)
            .addProperty("to_value", contact.analyticsId)

    private fun track(event: AnalyticsEvent) = analyticsProvider.get().trackEvent(event)

    private companion object {
        const val KEY_ACTION = "action_type"
        const val KEY_SOURCE = "source"
        const val KEY_PINNED_BY = "pinned_by"
        const val KEY_REPLACED = "replaced_oldest"
    }
}
