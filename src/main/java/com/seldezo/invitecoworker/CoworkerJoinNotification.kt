package com.seldezo.invitecoworker

/**
 * Tells the co-worker who invited the user that the user joined.
 */
interface CoworkerJoinNotification {
    fun sendJoinNotification(name: String)
}
