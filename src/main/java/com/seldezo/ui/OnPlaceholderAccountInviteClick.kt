package com.seldezo.ui

/**
 * Told when the invite button of a placeholder account row is tapped.
 */
fun interface OnPlaceholderAccountInviteClick {
    fun onInviteClick(accountName: String)
}
