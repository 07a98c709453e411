/*
 * Defines the closed set of context-menu entries the UI can show, each as a subtype that fixes its
 * menu id resource, text key, icon and enabled/warning flags and passes them up to
 * ContextMenuItem. Singletons cover entries whose content never changes, while classes compute
 * their label or flags from constructor input or carry an event, contact or option for whoever
 * handles the click. Because the hierarchy is sealed, a `when` over these states can be exhaustive
 * and tell entries apart by type, which matters where several entries reuse one id.
 */
package com.seldezo.ui

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.seldezo.R
import com.seldezo.contacts.Contact
import com.seldezo.events.ChannelInvitationEvent
import com.seldezo.events.ContactRequestEvent
import com.seldezo.history.summaries.HistorySummaryOption

/**
 * Defaults every entry to enabled, no warning, and "error_unknown" as error key; the elvis on
 * errorTextKey means an explicit null also ends up as "error_unknown", so ContextMenuItem never
 * receives a null error key.
 */
sealed class ContextMenuItemState(
    @IdRes idRes: Int,
    textKey: String,
    image: String? = null,
    @DrawableRes imageResourceId: Int? = null,
    errorTextKey: String? = "error_unknown",
    enabled: Boolean = true,
    warning: Boolean = false
) : ContextMenuItem(
    idRes,
    textKey,
    image = image,
    imageResourceId = imageResourceId,
    errorTextKey = errorTextKey ?: "error_unknown",
    enabled = enabled,
    warning = warning
) {

    /**
     * Data objects are single shared instances with no per-use input, so the same object can be
     * placed in any menu list and compared by type.
     */
    data object Call: ContextMenuItemState(
        idRes = R.id.details_menu_start_video_call,
        textKey = "menu_start_video_call",
        image = "ic_phone"
    )

    // Contact type 4 is an ad hoc channel
    class Connect(contact: Contact, enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_connect_channel,
        textKey = if (contact.type == 4) "menu_connect_adhoc" else "menu_connect_channel",
        image = "ic_connect_channel",
        enabled = enabled
    )

    /**
     * The three copy entries share the ic_copy icon and differ only in id and text key.
     */
    data object CopyAlert: ContextMenuItemState(
        idRes = R.id.menu_recents_copy_alert,
        textKey = "menu_recents_copy_alert",
        image = "ic_copy"
    )

    data object CopyLocation: ContextMenuItemState(
        idRes = R.id.menu_recents_copy_location,
        textKey = "menu_recents_copy_location",
        image = "ic_copy"
    )

    data object CopyText: ContextMenuItemState(
        idRes = R.id.menu_recents_copy_text_message,
        textKey = "menu_recents_copy_text_message",
        image = "ic_copy"
    )

    /**
     * The only entry that supplies its icon as a drawable resource id instead of an image name
     * string.
     */
    data object CreateTask: ContextMenuItemState(
        idRes = R.id.menu_create_task,
        textKey = "menu_create_task",
        imageResourceId = R.drawable.ic_task
    )

    data object ClearDefaultContact: ContextMenuItemState(
        idRes = R.id.menu_clear_default_contact,
        textKey = "menu_clear_default_contact",
        image = "ic_default_remove"
    )

    data object InviteToChannel: ContextMenuItemState(
        idRes = R.id.menu_channel_invite,
        textKey = "menu_channel_invite",
        image = "ic_add_user"
    )

    /**
     * Keeps the contact on the instance so the click handler knows which network user to delete;
     * shown with the warning flag.
     */
    class DeleteNetworkUser(val contact: Contact): ContextMenuItemState(
        idRes = R.id.menu_delete_network_user,
        textKey = "menu_delete_network_user",
        image = "ic_delete",
        warning = true
    )

    data object OpenHistory: ContextMenuItemState(
        idRes = R.id.menu_open_history,
        textKey = "menu_show_history",
        image = "ic_history"
    )

    data object OpenLocation: ContextMenuItemState(
        idRes = R.id.menu_recents_open_location,
        textKey = "menu_recents_open_location",
        image = "ic_location"
    )

    /**
     * The text key and the id name differ here (menu_talk vs menu_open_talk), so searches for one
     * will not find the other.
     */
    data object OpenTalk: ContextMenuItemState(
        idRes = R.id.menu_open_talk,
        textKey = "menu_talk",
        image = "ic_microphone"
    )

    // Contact type 4 is an ad hoc channel
    class Disconnect(contact: Contact, enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_disconnect_channel,
        textKey = if (contact.type == 4) "menu_disconnect_adhoc" else "menu_disconnect_channel",
        image = "ic_connect_channel",
        enabled = enabled
    )

    /**
     * Pin and unpin use separate ids, so which one a menu shows must be decided by the caller from
     * the message's current pin state.
     */
    data object PinMessage: ContextMenuItemState(
        idRes = R.id.menu_pin_message,
        textKey = "pin_add_message_menu",
        image = "ic_pin_add"
    )

    data object UnpinMessage: ContextMenuItemState(
        idRes = R.id.menu_unpin_message,
        textKey = "pin_remove_message_menu",
        image = "ic_pin_remove"
    )

    data object DeleteAll: ContextMenuItemState(
        idRes = R.id.menu_delete_all_messages,
        textKey = "menu_delete_all_messages",
        image = "ic_delete_all"
    )

    data object DeleteMessage: ContextMenuItemState(
        idRes = R.id.menu_delete_message,
        textKey = "menu_delete_message",
        image = "ic_delete"
    )

    data object ClearMissedMessages: ContextMenuItemState(
        idRes = R.id.menu_clear_missed_messages,
        textKey = "menu_clear_missed_messages",
        image = "clear_missed"
    )

    /**
     * Deleting a recent is flagged as a warning, while DeleteMessage and DeleteAll are not.
     */
    data object DeleteRecent: ContextMenuItemState(
        idRes = R.id.menu_recents_delete,
        textKey = "menu_recents_delete",
        image = "ic_delete",
        warning = true
    )

    /**
     * Warning follows enabled, so LeaveAdhoc(false) yields enabled = false and warning = false,
     * and a greyed-out entry is not also styled as a warning. Its id equals that of DeleteChannel
     * and DeleteContact, so handlers must distinguish these by type.
     */
    class LeaveAdhoc(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_delete_contact,
        textKey = "menu_leave_adhoc",
        image = "ic_delete",
        enabled = enabled,
        warning = enabled
    )

    /**
     * The rating entries each have their own id, so the up and down choices can be handled apart
     * from the entry that opens rating.
     */
    data object RateTranscription: ContextMenuItemState(
        idRes = R.id.menu_rate_transcription,
        textKey = "menu_rate_transcription",
        image = "ic_rate_message"
    )

    data object RateTranscriptionUp: ContextMenuItemState(
        idRes = R.id.menu_rate_transcription_up,
        textKey = "menu_rate_transcription_up",
        image = "ic_thumb_up"
    )

    data object RateTranscriptionDown: ContextMenuItemState(
        idRes = R.id.menu_rate_transcription_down,
        textKey = "menu_rate_transcription_down",
        image = "ic_thumb_down"
    )

    /**
     * Same id and icon as DeleteContact; only the text key differs.
     */
    data object DeleteChannel: ContextMenuItemState(
        idRes = R.id.menu_delete_contact,
        textKey = "menu_delete_channel",
        image = "ic_delete",
        warning = true
    )

    data object DeleteContact: ContextMenuItemState(
        idRes = R.id.menu_delete_contact,
        textKey = "menu_delete_contact",
        image = "ic_delete",
        warning = true
    )

    /**
     * Accept and decline reuse R.id.menu_accept and R.id.menu_decline for both channel invitations
     * and contact requests; the attached event type tells which flow the click belongs to.
     */
    class AcceptChannelInvitation(val event: ChannelInvitationEvent): ContextMenuItemState(
        idRes = R.id.menu_accept,
        textKey = "accept",
        image = "ic_accept_contact"
    )

    class DeclineChannelInvitation(val event: ChannelInvitationEvent): ContextMenuItemState(
        idRes = R.id.menu_decline,
        textKey = "decline",
        image = "ic_decline_contact"
    )

    /**
     * Holds the contact request so the handler knows whom to block.
     */
    class BlockContact(val contactRequest: ContactRequestEvent): ContextMenuItemState(
        idRes = R.id.menu_block,
        textKey = "block",
        image = "ic_block_user"
    )

    class AcceptContactRequest(val contactRequest: ContactRequestEvent): ContextMenuItemState(
        idRes = R.id.menu_accept,
        textKey = "accept",
        image = "ic_accept_contact"
    )

    class DeclineContactRequest(val contactRequest: ContactRequestEvent): ContextMenuItemState(
        idRes = R.id.menu_decline,
        textKey = "decline",
        image = "ic_decline_contact"
    )

    /**
     * Enabled is decided by the caller per instance; unlike LeaveAdhoc, disabling does not touch
     * the warning flag.
     */
    class SendAlert(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_send_alert,
        textKey = "menu_send_call_alert",
        image = "ic_alert_message",
        enabled = enabled
    )

    // Contact type 0 is a user, 4 is an ad hoc channel
    class Mute(contact: Contact): ContextMenuItemState(
        idRes = R.id.menu_mute,
        textKey = when (contact.type) {
            // Type 0 picks the user wording; any type other than 0 or 4, for example 2, falls
            // through to the channel wording.
            0 -> "menu_mute_user"
            4 -> "menu_mute_adhoc"
            else -> "menu_mute_channel"
        },
        image = "ic_mute_contact"
    )

    // Contact type 0 is a user, 4 is an ad hoc channel
    class Unmute(contact: Contact): ContextMenuItemState(
        idRes = R.id.menu_unmute,
        textKey = when (contact.type) {
            // Same type mapping as Mute, but with unmute keys and a speaker icon instead of the
            // mute icon.
            0 -> "menu_unmute_user"
            4 -> "menu_unmute_adhoc"
            else -> "menu_unmute_channel"
        },
        image = "ic_speaker_audio"
    )

    /**
     * The send entries (location, text, image) all take only an enabled flag from the caller.
     */
    class SendLocation(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_send_location,
        textKey = "menu_send_location",
        image = "ic_location",
        enabled = enabled
    )

    class SendText(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_send_text,
        textKey = "menu_send_text",
        image = "ic_send",
        enabled = enabled
    )

    /**
     * Label text comes from the caller's titleKey rather than a fixed key. The id defaults to
     * option.getMenuIdentifier(), evaluated at construction, and may be overridden. The option,
     * showsTempItem flag and analytics values are kept on the instance for the click handler.
     */
    class Summarize(
        titleKey: String,
        val option: HistorySummaryOption,
        val showsTempItem: Boolean,
        val analyticsLocationId: String,
        val analyticsTimestampSelected: Long,
        @IdRes idRes: Int = option.getMenuIdentifier(),
    ): ContextMenuItemState(
        idRes = idRes,
        textKey = titleKey,
        image = ""
    )

    /**
     * Paired with ClearDefaultContact; which one appears must be chosen by the caller.
     */
    data object SetDefaultContact: ContextMenuItemState(
        idRes = R.id.menu_set_default_contact,
        textKey = "menu_set_default_contact",
        image = "ic_default_set"
    )

    class SendImage(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_send_image,
        textKey = "menu_send_image",
        image = "ic_camera",
        enabled = enabled
    )

    /**
     * Favorite and Unfavorite have separate ids and icons; the caller picks the one matching the
     * contact's current state and sets enabled.
     */
    class Favorite(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.details_menu_favorite,
        textKey = "details_menu_favorite",
        image = "ic_favorite",
        enabled = enabled
    )

    class Unfavorite(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.details_menu_unfavorite,
        textKey = "details_menu_unfavorite",
        image = "ic_unfavorite",
        enabled = enabled
    )

    data object ViewChannelDetails: ContextMenuItemState(
        idRes = R.id.menu_channel_details,
        textKey = "menu_channel_details",
        image = "ic_people"
    )

    /**
     * Enabled is supplied by the caller for each menu build.
     */
    class ResendAuthRequest(enabled: Boolean): ContextMenuItemState(
        idRes = R.id.menu_resend_auth_request,
        textKey = "menu_resend_auth_request",
        image = "ic_replay",
        enabled = enabled
    )

}
