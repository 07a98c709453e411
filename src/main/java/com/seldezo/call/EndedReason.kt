package com.seldezo.call

/**
 * Why a call ended, as shown to the user and reported to telemetry.
 */
enum class EndedReason {
    /** The local user hung up or cancelled, or the peer cancelled or ended the call. */
    USER,
    /** The peer declined the call. */
    DECLINE,
    /** The peer was busy in another call. */
    BUSY,
    /** Nobody answered before the ring timed out. */
    TIMEOUT,
    /** The peer could not take calls. */
    UNAVAILABLE,
    /** The peer's app cannot take this kind of call. */
    INCOMPATIBLE,
    /** The peer dropped out of the call. */
    PEER_UNAVAILABLE,
    /** An emergency took over the call. */
    EMERGENCY,
    /** Signaling or media failed. */
    ERROR
}
