package com.seldezo.call.signaling

/**
 * Gives the ICE (STUN/TURN) servers for a call's media connection.
 */
interface IceServerProvider {
    suspend fun getIceServers(forceRefresh: Boolean): IceServersResult
}

/**
 * The public STUN server used when no TURN credentials can be fetched.
 */
internal fun defaultIceServers(): List<IceServer> = listOf(IceServer(urls = listOf("stun:stun.l.google.com:19302")))
