package com.seldezo.dynamiclinks

/**
 * What an invitation link invites to.
 */
enum class InvitationType {
    USER,
}
