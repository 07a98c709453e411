/*
 * Builds the entries of a contact's details menu, as ContextMenuItem values and one
 * ContextMenuSection. Fixed entries are created once with the instance and carry only a text key.
 * Factory methods build a new entry on each call, with text and sometimes an icon computed from
 * the Contact passed in, so they reflect that contact's state at call time. Labels that embed a
 * name go through buildSpannedText, which looks up a template from LanguageManager, takes the name
 * from DisplayNames and applies a link style chosen from the current theme. Moderation labels for
 * a last sender come out empty when the contact is not a channel or no user is given.
 */
package com.seldezo.ui

import android.content.Context
import com.seldezo.R
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.config.Config
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.localization.LanguageManager

/**
 * The injected dependencies are used only by the private label builders: context and config for
 * styled text, displayNames for names, and languageManager for string lookups.
 */
class ContactActionsMenuItem(
    private val context: Context,
    private val displayNames: DisplayNames,
    private val languageManager: LanguageManager,
    private val config: Config,
) {
    // Remove overlay from channel
    val removeOverlayItem =
        ContextMenuItem(
            id = R.id.details_menu_remove_overlay,
            textKey = "details_menu_remove_overlay",
            iconRes = "ic_xolo",
        )

    // Create overlay channel
    val createOverlayItem =
        ContextMenuItem(
            id = R.id.details_menu_create_overlay,
            textKey = "details_menu_create_overlay",
            iconRes = "ic_xolo",
        )

    // Favorite contact
    val favoriteItem =
        ContextMenuItem(
            id = R.id.details_menu_favorite,
            textKey = "details_menu_favorite",
            iconRes = "ic_favorite",
        )

    // Add users
    val addUsersItem =
        ContextMenuItem(
            id = R.id.details_menu_add_users,
            textKey = "details_menu_add_users",
            iconRes = "ic_add_user",
        )

    // Manage channel
    val manageChannelItem =
        ContextMenuItem(
            id = R.id.details_menu_manage_channel,
            textKey = "details_menu_manage_channel",
            iconRes = "settings_filled",
        )

    // Invite
    fun createInviteItem(contact: Contact): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_invite,
            text = buildInviteText(contact),
            iconRes = "ic_add_user",
        )

    // Unfavorite contact
    val unfavoriteItem =
        ContextMenuItem(
            id = R.id.details_menu_unfavorite,
            textKey = "details_menu_unfavorite",
            iconRes = "ic_unfavorite",
        )

    // Clear missed messages
    val clearMissedItem =
        ContextMenuItem(
            id = R.id.details_menu_clear_missed_messages,
            textKey = "menu_clear_missed_messages",
            iconRes = "clear_missed",
        )

    // Rename
    fun createRenameItem(contact: Contact): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_rename,
            text = buildRenameText(contact),
            iconRes = "ic_edit",
        )

    // Send location
    fun createSendLocationItem(contact: Contact): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_send_location,
            text = buildSendLocationText(contact),
            iconRes = "ic_location",
        )

    // Mute chat
    fun createMuteItem(contact: Contact): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_mute,
            text = buildMuteText(contact),
            iconRes = if (contact.muted) "ic_speaker_audio" else "ic_mute_contact",
        )

    // Block
    val blockItem =
        ContextMenuItem(
            id = R.id.details_menu_block,
            textKey = "menu_block_user",
            iconRes = "ic_block_user",
            submenuHeaderId = R.id.details_menu_block_time,
            submenuIconRes = "ic_clock",
        )

    // Gag
    val gagItem =
        ContextMenuItem(
            id = R.id.details_menu_gag,
            textKey = "menu_gag_user",
            iconRes = "ic_gag_user",
            submenuHeaderId = R.id.details_menu_gag_time,
            submenuIconRes = "ic_clock",
        )

    // Ungag
    val ungagItem =
        ContextMenuItem(
            id = R.id.details_menu_ungag,
            textKey = "menu_ungag_user",
            iconRes = "ic_ungag_user",
        )

    // Kick
    val kickItem =
        ContextMenuItem(
            id = R.id.details_menu_kick,
            textKey = "menu_kick_user",
            iconRes = "ic_kick_user",
        )

    // Leave
    val leaveItem =
        ContextMenuItem(
            id = R.id.details_menu_leave,
            textKey = "menu_leave_adhoc",
            iconRes = "ic_delete",
        )

    // Disconnect
    val disconnectItem =
        ContextMenuItem(
            id = R.id.details_menu_disconnect,
            textKey = "details_menu_disconnect",
            iconRes = "ic_cancel",
        )

    // Add trusted
    val trustItem =
        ContextMenuItem(
            id = R.id.details_menu_add_trust,
            textKey = "menu_add_trusted",
            iconRes = "ic_trust_user",
        )

    // Enable translations
    val enableTranslationsItem =
        ContextMenuItem(
            id = R.id.menu_enable_translations,
            textKey = "translations_menu_enable",
            iconRes = "ic_translation",
        )

    // Disable translations
    val disableTranslationsItem =
        ContextMenuItem(
            id = R.id.menu_disable_translations,
            textKey = "translations_menu_disable",
            iconRes = "ic_translation",
        )

    // Delete network user
    val deleteNetworkUserItem =
        ContextMenuItem(
            id = R.id.details_menu_delete_network_user,
            textKey = "menu_delete_network_user",
            iconRes = "ic_delete",
            destructive = true,
        )

    // Moderation — "last message" section

    // Mute message sender
    fun createMuteChannelSenderItem(
        contact: Contact,
        channelUser: ChannelUser?,
        lastSender: ChannelUser?,
        muted: Boolean,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_mute_channel_sender,
            text = buildMuteChannelSenderText(contact, channelUser, lastSender, muted),
            iconRes = getMuteChannelSenderIconName(contact, channelUser, lastSender, muted),
        )

    // Block last message sender (channels only)
    fun createBlockLastItem(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_block_last,
            text = buildBlockLastText(contact, lastModeratableAuthor),
            iconRes = "ic_block_user",
            submenuHeaderId = R.id.details_menu_block_time_last,
            submenuIconRes = "ic_clock",
        )

    // Gag last message sender (channels only)
    fun createGagLastItem(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_gag_last,
            text = buildGagLastText(contact, lastModeratableAuthor),
            iconRes = "ic_gag_user",
            submenuHeaderId = R.id.details_menu_gag_time_last,
            submenuIconRes = "ic_clock",
        )

    // Kick last message sender (channels only)
    fun createKickLastItem(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_kick_last,
            text = buildKickLastText(contact, lastModeratableAuthor),
            iconRes = "ic_kick_user",
        )

    // Trust last message sender (channels only)
    fun createTrustLastItem(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_trust_last,
            text = buildTrustLastText(contact, lastModeratableAuthor),
            iconRes = "ic_trust_user",
        )

    // Ungag last message sender (channels only)
    fun createUngagLastItem(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_ungag_last,
            text = buildUngagLastText(contact, lastModeratableAuthor),
            iconRes = "ic_ungag_user",
        )

    // Default contact

    fun createDefaultContactItem(
        contact: Contact,
        isDefaultContact: Boolean = contact.isDefaultContact,
    ): ContextMenuItem =
        ContextMenuItem(
            id = if (isDefaultContact) R.id.details_menu_clear_default_contact else R.id.details_menu_set_default_contact,
            textKey = if (isDefaultContact) "menu_clear_default_contact" else "menu_set_default_contact",
            iconRes = if (isDefaultContact) "ic_default_remove" else "ic_default_set",
        )

    // Video call
    fun createVideoCallItem(contact: Contact): ContextMenuItem =
        ContextMenuItem(
            id = R.id.details_menu_start_video_call,
            text = buildSpannedText(
                key = "menu_start_video_call_contact",
                replace = "%name%",
                value = getContactDisplayName(contact),
            ),
            iconRes = "ic_phone",
        )

    // Summarize
    val summarySection =
        ContextMenuSection(
            headerId = R.id.details_menu_summary,
            textKey = "ai_summaries_menu_summarize",
        )

    /**
     * Resolves the target user the same way buildMuteChannelSenderText does, so the icon and the
     * label agree on who is targeted. For example, with a non-null channelUser the user resolves
     * to null, so the icon is "ic_mute_contact" whatever muted is, and the label is empty.
     */
    private fun getMuteChannelSenderIconName(
        contact: Contact,
        channelUser: ChannelUser?,
        lastSender: ChannelUser?,
        muted: Boolean,
    ): String {
        val moderatableAuthor = resolveModeratableUser(contact, channelUser, lastSender)
        // Only the resolved user matters here, not the contact itself, so a direct contact gets
        // the same icon rules as a channel sender.
        return getMuteIconName(moderatableAuthor, muted)
    }

    // For a direct contact the contact itself is the user; a selected author yields no user
    fun resolveModeratableUser(
        contact: Contact,
        channelUser: ChannelUser?,
        lastSender: ChannelUser?,
    ): ChannelUser? =
        if (channelUser != null) {
            // This check runs first, so even a type-0 contact yields null once a channelUser is
            // passed.
            null
        } else if (contact.type == 0) {
            // Creates a fresh ChannelUser from contact.name on each call, so mute icon and mute
            // text each get their own instance.
            ChannelUserImpl.createFromName(contact.name)
        } else {
            // Any type other than 0 falls back to lastSender, which may itself be null, for
            // example when no sender is known; then both mute label and icon take their null
            // branches.
            lastSender
        }

    /**
     * A null user always gets "ic_mute_contact". A known user who is muted gets
     * "ic_speaker_audio", the same icon createMuteItem shows for a muted contact.
     */
    private fun getMuteIconName(user: ChannelUser?, muted: Boolean): String =
        if (user == null) "ic_mute_contact" else if (muted) "ic_speaker_audio" else "ic_mute_contact"

    /**
     * Every plain label and every template passes through this single lookup, so string keys are
     * resolved only by languageManager.optString.
     */
    private fun lookupText(key: String) = languageManager.optString(key)

    /**
     * The gag, kick, trust, ungag and block variants differ only in the key they pass. All of them
     * inherit buildModerationText's channel and null-user checks.
     */
    private fun buildGagLastText(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ) = buildModerationText(contact, lastModeratableAuthor, "details_menu_gag_last")

    private fun buildKickLastText(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ) = buildModerationText(contact, lastModeratableAuthor, "details_menu_kick_last")

    private fun buildTrustLastText(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ) = buildModerationText(contact, lastModeratableAuthor, "details_menu_trust_last")

    private fun buildUngagLastText(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ) = buildModerationText(contact, lastModeratableAuthor, "details_menu_ungag_last")

    /**
     * The label names the opposite of the current state: a muted contact gets an "unmute" key.
     */
    private fun buildMuteText(contact: Contact): CharSequence =
        buildSpannedText(
            key =
                when {
                    // The type-4 test must come before the plain ChannelImpl branch. Otherwise an
                    // adhoc channel would get the channel wording, e.g. a muted ChannelImpl of
                    // type 4 gives "details_menu_unmute_adhoc".
                    contact is ChannelImpl && contact.type == 4 ->
                        if (contact.muted) "details_menu_unmute_adhoc" else "details_menu_mute_adhoc"
                    contact is ChannelImpl ->
                        if (contact.muted) "details_menu_unmute_channel" else "details_menu_mute_channel"
                    // Contacts that are not ChannelImpl use the user keys whatever their type
                    // value.
                    contact.muted ->
                        "details_menu_unmute_user"
                    else ->
                        "details_menu_mute_user"
                },
            replace = "%name%", value = getContactDisplayName(contact),
        )

    /**
     * The parameter is nullable even though createRenameItem always passes a Contact, and a null
     * contact gives an empty label.
     */
    private fun buildRenameText(contact: Contact?): CharSequence =
        when (contact?.type) {
            // Type 4 gets the adhoc wording and type 1 the channel wording.
            4 ->
                lookupText("menu_rename_adhoc")
            1 ->
                lookupText("menu_rename_channel")
            // The null branch handles both a null contact and, through the safe call, nothing
            // else, since type is read only when contact exists.
            null ->
                ""
            else ->
                lookupText("menu_rename_contact")
        }

    /**
     * Type 0 shares the adhoc invite wording with type 4. Every other non-null type, including 1,
     * uses the channel invite key.
     */
    private fun buildInviteText(contact: Contact?): CharSequence =
        when {
            contact == null ->
                ""
            contact.type == 4 || contact.type == 0 ->
                lookupText("menu_adhoc_invite")
            else ->
                lookupText("menu_channel_invite")
        }

    /**
     * The contact's display name replaces "%name%" in the send-location template.
     */
    private fun buildSendLocationText(contact: Contact) =
        buildSpannedText(
            key = "details_menu_send_location",
            replace = "%name%",
            value = getContactDisplayName(contact),
        )

    /**
     * Mirrors getMuteChannelSenderIconName but also accepts a null contact, returning an empty
     * label before any user is resolved.
     */
    private fun buildMuteChannelSenderText(
        contact: Contact?,
        channelUser: ChannelUser?,
        lastSender: ChannelUser?,
        muted: Boolean,
    ): CharSequence {
        if (contact == null) {
            return ""
        }
        val moderatableAuthor = resolveModeratableUser(contact, channelUser, lastSender)
        // Both branches of buildMuteSenderText depend only on the resolved user and the muted flag
        // passed by the caller, not on contact.muted.
        return buildMuteSenderText(moderatableAuthor, muted)
    }

    /**
     * Returns an empty label when no user resolves. Otherwise a muted sender gets
     * "details_menu_unmute_user", the same key buildMuteText uses for a muted direct contact.
     */
    private fun buildMuteSenderText(user: ChannelUser?, muted: Boolean): CharSequence =
        if (user == null) "" else
            buildSpannedText(
                key = if (muted) "details_menu_unmute_user" else "details_menu_mute_user",
                replace = "%name%",
                value = getUserDisplayName(user),
            )

    /**
     * Shared by all labels that embed a name. It fetches the template, picks a link style, and
     * hands the template, the placeholder, the value and the style to
     * CoreUiHelper.buildSpannedString.
     */
    private fun buildSpannedText(
        key: String,
        replace: String,
        value: String,
    ): CharSequence {
        val text = lookupText(key)
        // The style is chosen from config.lightTheme at call time, so entries built after a theme
        // change pick up the new style, while already built entries keep theirs.
        val linkStyle =
            if (config.lightTheme.value.isLight) {
                // When isLight is true the white link style is used, and otherwise the black one.
                R.style.TextStyle_White_Link
            } else {
                R.style.TextStyle_Black_Link
            }
        // The Elvis fallback means callers always receive a non-null CharSequence, an empty one
        // when the helper returns null.
        return CoreUiHelper.buildSpannedString(context, text, replace, value, linkStyle) ?: ""
    }

    private fun buildBlockLastText(
        contact: Contact,
        lastModeratableAuthor: ChannelUser?,
    ): CharSequence =
        buildModerationText(contact, lastModeratableAuthor, "details_menu_block_last")

    /**
     * The label is empty unless the contact is a channel and a user is given. These templates are
     * filled with "%username%", not the "%name%" used by the other builders, so their strings must
     * use that placeholder.
     */
    private fun buildModerationText(
        contact: Contact,
        user: ChannelUser?,
        key: String,
    ): CharSequence =
        if (contact.isChannel && user != null) {
            // The user's display name comes from getUserDisplayName, which passes false as the
            // second argument to getChannelUserDisplayName.
            buildSpannedText(
                key = key,
                replace = "%username%",
                value = getUserDisplayName(user),
            )
        } else {
            ""
        }

    /**
     * Contact names always go through getContactDisplayNameSafe, for mute, send-location and
     * video-call labels alike.
     */
    private fun getContactDisplayName(contact: Contact) = displayNames.getContactDisplayNameSafe(contact)

    /**
     * A null user gives an empty string through the safe call and orEmpty, although
     * buildModerationText and buildMuteSenderText only call this with a non-null user.
     */
    private fun getUserDisplayName(user: ChannelUser?) =
        user?.let { displayNames.getChannelUserDisplayName(it, false) }.orEmpty()

    companion object {
        const val MAX_ITEMS = 8
    }
}
