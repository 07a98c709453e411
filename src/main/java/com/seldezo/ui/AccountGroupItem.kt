package com.seldezo.ui

/**
 * An AccountListItem that carries only a group name, with no account.
 */
data class AccountGroupItem(
    val name: String,
) : AccountListItem
