package com.seldezo.call.analytics

/**
 * Persisted snapshot of an in-progress call for process-death reconciliation.
 * If one is still stored when the reconciler runs, the previous process was
 * killed mid-call — emit `Ended(APP_KILLED)` and clear.
 *
 * @property callId Opaque call identifier.
 * @property role Call direction.
 * @property peerName Nullable display name.
 * @property startedAtMs Wall-clock start.
 * @property writtenAtMs Wall-clock write time.
 */
data class ActiveCallRecord(
    val schemaVersion: Int,
    val callId: String,
    val role: Role,
    val peerName: String?,
    val startedAtMs: Long,
    val writtenAtMs: Long,
) {
    /**
     * A stored record always carries one of these two directions.
     */
    enum class Role { OUTGOING, INCOMING }
}
