package com.seldezo.ui

import androidx.annotation.StringRes

/**
 * An AccountListItem that carries only a group name, with no account. A nameId, when set, gives
 * the name from the resources instead.
 */
data class AccountGroupItem(
    val name: String,
    @StringRes val nameId: Int = 0,
) : AccountListItem {
    constructor(@StringRes nameId: Int) : this("", nameId)
}
