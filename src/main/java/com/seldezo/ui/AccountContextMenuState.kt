/*
 * Holds a menu's optional title, its items and an optional parent account.
 */
package com.seldezo.ui

import com.seldezo.accounts.Account

data class AccountContextMenuState(
    val title: String?,
    val items: List<AccountContextMenuItemState>,
    val parentAccount: Account? = null,
)
