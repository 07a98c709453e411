package com.seldezo.call.analytics

/**
 * Call quality metrics at a point in time. Optional fields are null when
 * the value is not available.
 */
data class CallQualitySnapshot(
    /** Number of disconnect events observed. */
    val countDisconnects: Int,
    /** Number of reconnect cycles completed. */
    val countReconnects: Int,
    /** Mean packet-loss percentage, if known. */
    val packetLossPct: Double?,
    /** Perceptual MOS score, if known. */
    val mosScore: Double?,
    /** Sum of all observed drop-out windows, in ms. */
    val totalDropoutDurationMs: Long,
    /** Median reported latency in ms, if known. */
    val medianLatencyMs: Int?,
    /** Median reported jitter in ms, if known. */
    val medianJitterMs: Int?,
)
