package com.seldezo.contacts

import org.json.JSONObject

/**
 * A user as seen in a channel: name, channel roles and, for crosslinked users, the crosslink.
 */
interface ChannelUser {
    val name: String?
    val displayName: String?
    val fullName: String?
    val roles: Int
    val isAdministrator: Boolean
    val isDispatcher: Boolean
    val isOwner: Boolean
    val isGagged: Boolean
    val isModerator: Boolean
    val isTrusted: Boolean
    val canModerate: Boolean
    val users: Int
    val crosslink: Crosslink?
    val crosslinkSenderName: String?
    val nameForHash: String

    fun copy(): ChannelUser
    fun isSameName(name: String?): Boolean
    fun addRole(role: ChannelUserRole): Boolean
    fun removeRole(role: ChannelUserRole): Boolean
    fun setAdmin(admin: Boolean)
    fun setModer(moder: Boolean)
    fun setGag(gag: Boolean)
    fun setTrust(trust: Boolean)
    fun toJson(): JSONObject
}
