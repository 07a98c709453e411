package com.seldezo.ui

import com.seldezo.R
import com.seldezo.contacts.Contact
import com.seldezo.localization.LanguageManager

/**
 * The entries of the context menu of a user in a channel's user list.
 */
sealed class ChannelUserContextMenuItem(
    id: Int,
    textKey: String? = null,
    textString: CharSequence? = null,
    image: String? = null,
    warning: Boolean = false,
) : ContextMenuItem(id, textKey, textString, image = image, warning = warning) {

    data object AddToContacts : ChannelUserContextMenuItem(R.id.menu_add_to_contacts, "menu_add_to_contacts", image = "ic_add_user")

    data object OpenTalk : ChannelUserContextMenuItem(R.id.menu_open_talk, "menu_open_talk", image = "ic_microphone")

    data object DeleteNetworkUser : ChannelUserContextMenuItem(R.id.menu_delete_network_user, "menu_delete_network_user", image = "ic_delete", warning = true)

    data object BlockUser : ChannelUserContextMenuItem(R.id.menu_block_user, "menu_block_user", image = "ic_block_user", warning = true)

    data object AddGag : ChannelUserContextMenuItem(R.id.menu_add_gag, "menu_add_gagged")

    data object RemoveGag : ChannelUserContextMenuItem(R.id.menu_rem_gag, "menu_remove_gagged")

    data object KickUser : ChannelUserContextMenuItem(R.id.menu_kick_user, "menu_kick_user", warning = true)

    data object AddTrust : ChannelUserContextMenuItem(R.id.menu_add_trust, "menu_add_trusted")

    data object RemoveTrust : ChannelUserContextMenuItem(R.id.menu_rem_trust, "menu_remove_trusted")

    data object AddModer : ChannelUserContextMenuItem(R.id.menu_add_moder, "menu_add_moderator")

    data object RemoveModer : ChannelUserContextMenuItem(R.id.menu_rem_moder, "menu_remove_moderator")

    data object AddAdmin : ChannelUserContextMenuItem(R.id.menu_add_admin, "menu_add_admin")

    data object RemoveAdmin : ChannelUserContextMenuItem(R.id.menu_rem_admin, "menu_remove_admin")

    data object ReportUser : ChannelUserContextMenuItem(R.id.menu_report_user, "menu_report_user", image = "ic_thumb_down")

    class MuteUser(contact: Contact, languageManager: LanguageManager) : ChannelUserContextMenuItem(
        R.id.menu_mute_user,
        textString = ContactImageListItem.getMuteMenuLabel(contact, languageManager, true),
        image = "ic_mute_contact",
    )

    class UnmuteUser(contact: Contact, languageManager: LanguageManager) : ChannelUserContextMenuItem(
        R.id.menu_unmute_user,
        textString = ContactImageListItem.getMuteMenuLabel(contact, languageManager, false),
        image = "ic_mute_contact",
    )
}
