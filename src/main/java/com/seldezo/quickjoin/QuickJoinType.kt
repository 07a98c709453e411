/*
 * Lists quick-join entry points, each with an optional analytics name and a separate optional
 * QR-code analytics name.
 */
package com.seldezo.quickjoin

enum class QuickJoinType(
    val analyticsName: String? = null,
    val qrCodeAnalyticsName: String? = null
) {
    /**
     * NONE, CONTACTS and CHANNELS take the defaults, so both of their analytics names are null.
     */
    NONE,
    RECENTS_EMPTY_STATE("recents_empty_state", "recents_empty_state_qr_code"),
    CONTACTS,
    CHANNELS,
    RECENTS_INVITE_TEAM("recents_invite_cell", "recents_invite_cell_qr_code"),
    CONTACTS_INVITE_TEAM("contacts_invite_cell", "contacts_invite_cell_qr_code"),
    ONBOARDING("onboarding", "onboarding_qr_code"),
    CONTACTS_MENU("contacts_menu", "contacts_menu_qr_code"),
    POST_USER_ADDITION("post_user_addition", "post_user_addition_qr_code")
}
