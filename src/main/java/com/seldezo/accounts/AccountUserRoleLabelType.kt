package com.seldezo.accounts

/**
 * Kinds of role label shown for the signed-in user.
 */
enum class AccountUserRoleLabelType {
    OWNER,
}
