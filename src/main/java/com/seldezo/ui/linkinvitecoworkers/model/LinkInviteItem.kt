package com.seldezo.ui.linkinvitecoworkers.model

import com.seldezo.R
import com.seldezo.ui.ContextMenuItem

/** The ways to invite coworkers offered by the share button's sheet. */
sealed class LinkInviteItem(id: Int, textKey: String, image: String) :
    ContextMenuItem(id = id, textKey = textKey, image = image) {

    /** Share the network's invite link. */
    data object ShareLink : LinkInviteItem(R.id.menu_channel_invite, "invite_coworkers_share_link", "ic_link")

    /** Invite by text message or email. */
    data object SmsEmail : LinkInviteItem(R.id.menu_add_to_contacts, "invite_coworkers_sms_email", "ic_email")
}
