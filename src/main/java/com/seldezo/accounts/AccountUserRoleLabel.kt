package com.seldezo.accounts

/**
 * A label connected to an account user's role.
 */
data class AccountUserRoleLabel(

    /**
     * Label type.
     */
    val accountUserRoleLabelType: AccountUserRoleLabelType,

    /**
     * Label content.
     */
    val label: String
)
