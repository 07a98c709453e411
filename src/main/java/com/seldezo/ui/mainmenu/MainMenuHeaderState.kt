/*
 * Holds what the main menu header shows. Profile fields are optional, while the titles and account
 * flags must always be given.
 */
package com.seldezo.ui.mainmenu

import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.AccountUserRoleLabel

data class MainMenuHeaderState(
    val profileImageValue: AccountProfileImage? = null,
    val displayName: String? = null,
    val userLabel: AccountUserRoleLabel? = null,
    val username: String? = null,
    val jobTitle: String? = null,
    val mainTitle: String,
    val editText: String,
    val isMeshAccount: Boolean,
    val isValidAccount: Boolean
)
