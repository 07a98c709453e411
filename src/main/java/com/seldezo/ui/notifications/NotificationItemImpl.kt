/*
 * Holds one notification entry and renders it as a single line of text. An entry is built either
 * from raw fields or from a Message, copying its type and author, a zero timestamp, and the text
 * only when it is a TextMessage. getMessage parses links for types 8 and 4096, falls back to a
 * localized label for some types when the text is empty, and then wraps the text with the sender's
 * display name unless the type is 33554432, before flattening it.
 */
package com.seldezo.ui.notifications

import com.seldezo.contacts.ChannelUser
import com.seldezo.core.links.Links
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.AlertMessage
import com.seldezo.messages.Message
import com.seldezo.messages.NotificationDisplayNameSupplierFactory
import com.seldezo.messages.TextMessage
import com.seldezo.notifications.NotificationItem
import com.seldezo.platform.Utils
import com.seldezo.ui.history.HistoryLink
import com.seldezo.utils.StringHelper

data class NotificationItemImpl(
    override val type: Int,
    override val author: ChannelUser?,
    override val timestamp: Long,
    override val text: String?,
    private val locale: LanguageManager,
    override val id: String? = null,
) : NotificationItem {
    override var message: Message? = null
    override var invitedCoworkerJoined: Boolean = false
    var statusText: String? = null

    override val emergency get() = (this.message as? AlertMessage)?.emergencyId != null

    /**
     * Built on first access and reused by later getMessage calls, so the link search over text
     * runs at most once per item.
     */
    private val links = lazy { findLinks() }

    private fun getLinks() = links.value
    private fun findLinks() = Links.findLinks(text, 7)

    constructor(message: Message, locale: LanguageManager, id: String? = null) : this(
        message.type,
        message.author,
        0L,
        (message as? TextMessage)?.text,
        locale,
        id
    ) {
        // Set after the primary constructor so that getMessage and emergency can read the original
        // Message.
        this.message = message
    }

    override fun getMessage(
        contactName: String?,
        contactChannel: Boolean,
        displayNames: NotificationDisplayNameSupplierFactory,
        forceShowDisplayNames: Boolean
    ): String {
        // Only types 8 and 4096 pass through HistoryLink parsing with the cached links; every
        // other type uses the stored text unchanged.
        var text = if (this.type == 8 || this.type == 4096) {
            HistoryLink.parseTextMessageForNotification(
                contactName,
                contactChannel,
                this.text,
                getLinks(),
                this.locale
            )
        } else {
            this.text
        }
        // An empty or null text is replaced by a label for types 1, 2, 8, 512 and 33554432, and
        // any other type becomes an empty string.
        if (Utils.isEmpty(text)) {
            text = when (this.type) {
                1 -> this.locale.optString("notification_audio_message")
                2 -> this.locale.optString("default_call_alert_text")
                8 -> this.locale.optString("notification_image_message")
                512 -> this.locale.optString("notification_location_message")
                33554432 -> this.locale.optString("task_status_open")
                else -> ""
            }
        }
        // For every type except 33554432, the display name comes from the attached Message when
        // there is one and from the author otherwise; a null name leaves the text as it is.
        if (this.type != 33554432) {
            val message = this.message
            val displayName = if (message != null) {
                displayNames.constructChildItemDisplayName(message, forceShowDisplayNames)?.displayNameString
            } else {
                displayNames.constructChildItemDisplayName(this.author)?.displayNameString
            }
            if (displayName != null) {
                // %name% is filled first and %value% is then matched ignoring case, so a display
                // name that contains %value% also has it replaced.
                text = this.locale.optString("notification_channel_message")
                    .replace("%name%", displayName)
                    .replace("%value%", text!!, true)
            }
        }
        return StringHelper.flattenText(text, true)
    }
}
