package com.seldezo.contacts

/**
 * Role bits of a channel user; a user's roles are the OR of their codes.
 */
enum class ChannelUserRole(val code: Int) {
    ROLE_OWNER(0x01),
    ROLE_ADMIN(0x02),
    ROLE_MODER(0x04),
    ROLE_MUTED(0x08),
    ROLE_TRUST(0x10),
    ROLE_RONLY(0x20),
    ROLE_SONLY(0x40),
    ROLE_DISPATCHER(0x80),
}
