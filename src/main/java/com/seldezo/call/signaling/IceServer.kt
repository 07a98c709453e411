/*
 * Holds one ICE server entry: its URLs plus an optional username and credential.
 */
package com.seldezo.call.signaling

data class IceServer(
    val urls: List<String>,
    val username: String? = null,
    val credential: String? = null,
)
