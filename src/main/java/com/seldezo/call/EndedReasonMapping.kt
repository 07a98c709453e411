/*
 * Translates the call's EndedReason into signal, analytics and failure terms and back, and hangs
 * up a media backend without letting its exceptions escape. Every when over an enum lists each
 * constant, except in toSignalEndReason. Adding a constant therefore stops the other mappings from
 * compiling until they handle it.
 */
package com.seldezo.call

import com.seldezo.call.analytics.CallLifecycleEvent.EndReason as LifecycleEndReason
import com.seldezo.call.analytics.CallLifecycleEvent.IncomingResult
import com.seldezo.call.analytics.CallLifecycleEvent.OutgoingResult
import com.seldezo.call.envelope.CallSignal
import com.seldezo.call.media.MediaBackend
import com.seldezo.core.Logger

/**
 * USER (a hang-up), TIMEOUT and EMERGENCY count as non-failures, while DECLINE counts as a failure.
 */
internal fun EndedReason.isFailure(): Boolean =
    when (this) {
        EndedReason.ERROR,
        EndedReason.UNAVAILABLE,
        EndedReason.INCOMPATIBLE,
        EndedReason.DECLINE,
        EndedReason.PEER_UNAVAILABLE,
        EndedReason.BUSY -> true
        EndedReason.USER,
        EndedReason.TIMEOUT,
        EndedReason.EMERGENCY -> false
    }

/**
 * Only ERROR, PEER_UNAVAILABLE and EMERGENCY keep their own value; every other reason is sent as
 * USER. So DECLINE goes out as USER, and the receiver's toEndedReason yields USER, not DECLINE.
 */
internal fun EndedReason.toSignalEndReason(): CallSignal.EndReason =
    when (this) {
        EndedReason.ERROR -> CallSignal.EndReason.ERROR
        EndedReason.PEER_UNAVAILABLE -> CallSignal.EndReason.PEER_UNAVAILABLE
        EndedReason.EMERGENCY -> CallSignal.EndReason.EMERGENCY
        else -> CallSignal.EndReason.USER
    }

internal fun EndedReason.toIncomingResult(): IncomingResult =
    when (this) {
        EndedReason.ERROR,
        EndedReason.UNAVAILABLE,
        EndedReason.INCOMPATIBLE,
        EndedReason.PEER_UNAVAILABLE -> IncomingResult.FAILED
        // EMERGENCY counts as declined for an incoming call but as cancelled for an outgoing one.
        EndedReason.DECLINE,
        EndedReason.BUSY,
        EndedReason.EMERGENCY -> IncomingResult.DECLINED
        EndedReason.USER -> IncomingResult.CANCELLED
        EndedReason.TIMEOUT -> IncomingResult.MISSED
    }

internal fun EndedReason.toOutgoingResult(): OutgoingResult =
    when (this) {
        EndedReason.ERROR,
        EndedReason.UNAVAILABLE,
        EndedReason.INCOMPATIBLE,
        EndedReason.PEER_UNAVAILABLE -> OutgoingResult.FAILED
        EndedReason.DECLINE,
        EndedReason.BUSY -> OutgoingResult.USER_BUSY
        EndedReason.EMERGENCY,
        EndedReason.USER,
        EndedReason.TIMEOUT -> OutgoingResult.CANCELLED
    }

/**
 * Unlike isFailure, this mapping reports DECLINE and BUSY as ERROR, while EMERGENCY keeps its own
 * value.
 */
internal fun EndedReason.toLifecycleEndReason(): LifecycleEndReason =
    when (this) {
        EndedReason.EMERGENCY -> LifecycleEndReason.EMERGENCY
        EndedReason.ERROR,
        EndedReason.UNAVAILABLE,
        EndedReason.INCOMPATIBLE,
        EndedReason.PEER_UNAVAILABLE,
        EndedReason.DECLINE,
        EndedReason.BUSY -> LifecycleEndReason.ERROR
        EndedReason.USER,
        EndedReason.TIMEOUT -> LifecycleEndReason.USER_HANGUP
    }

internal suspend fun MediaBackend.leaveSafe(
    logger: Logger,
) {
    // Any Exception from hangUp is logged and swallowed, so teardown callers continue; Errors
    // still propagate.
    try {
        hangUp()
    } catch (e: Exception) {
        logger.writeError("(VIDEO CALL) MediaBackend.leaveSafe swallowed failure", e)
    }
}

/**
 * Each decline reason maps one to one; USER becomes DECLINE, not USER.
 */
internal fun CallSignal.DeclineReason.toEndedReason(): EndedReason =
    when (this) {
        CallSignal.DeclineReason.BUSY -> EndedReason.BUSY
        CallSignal.DeclineReason.USER -> EndedReason.DECLINE
        CallSignal.DeclineReason.TIMEOUT -> EndedReason.TIMEOUT
        CallSignal.DeclineReason.UNAVAILABLE -> EndedReason.UNAVAILABLE
        CallSignal.DeclineReason.INCOMPATIBLE -> EndedReason.INCOMPATIBLE
        CallSignal.DeclineReason.ERROR -> EndedReason.ERROR
    }

internal fun CallSignal.EndReason?.toEndedReason(): EndedReason =
    when (this) {
        CallSignal.EndReason.USER -> EndedReason.USER
        CallSignal.EndReason.PEER_UNAVAILABLE -> EndedReason.PEER_UNAVAILABLE
        CallSignal.EndReason.EMERGENCY -> EndedReason.EMERGENCY
        // A missing end reason is treated as ERROR.
        CallSignal.EndReason.ERROR,
        null -> EndedReason.ERROR
    }
