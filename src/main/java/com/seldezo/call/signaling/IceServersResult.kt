/*
 * Pairs a list of ICE server entries with a nullable ttlMs value.
 */
package com.seldezo.call.signaling

data class IceServersResult(
    val servers: List<IceServer>,
    val ttlMs: Long?,
)
