package com.seldezo.ui

import com.seldezo.R

/**
 * The entries of an account's context menu in the account list.
 */
sealed class AccountContextMenuItemState(
    id: Int,
    textKey: String,
    image: String,
    warning: Boolean = false,
) : ContextMenuItem(id, textKey, image = image, warning = warning) {

    data object SignIn : AccountContextMenuItemState(
        id = R.id.login_signin,
        textKey = "login_sign_in",
        image = "ic_accept",
    )

    data object Remove : AccountContextMenuItemState(
        id = R.id.menu_delete_contact,
        textKey = "button_delete",
        image = "ic_delete",
        warning = true,
    )
}
