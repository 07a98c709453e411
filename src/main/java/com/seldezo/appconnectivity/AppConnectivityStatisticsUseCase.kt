package com.seldezo.appconnectivity

import javax.inject.Inject
import kotlin.math.abs

class AppConnectivityStatisticsUseCase @Inject constructor() {

    /** Streaming Welford aggregate over non-null samples (mean and M2). */
    data class WelfordAggregate(val mean: Double, val m2: Double)

    data class Result(
        val probesRequested: Int,
        val probesReceived: Int,
        val rttMean: Double,
        val rttM2: Double,
        val rttMin: Double,
        val rttMax: Double,
        val jitterN: Int,
        val jitterMean: Double,
        val jitterM2: Double,
        val jitterMin: Double,
        val jitterMax: Double,
    )

    /**
     * An empty list gives mean 0 and m2 0. Example [10, 20, 30] gives mean 20 and m2 200, and the
     * sample variance is m2/(n-1) = 100.
     */
    private fun computeWelfordAggregate(values: List<Double>): WelfordAggregate {
        var n = 0
        var mean = 0.0
        var m2 = 0.0
        for (x in values) {
            n++
            val delta = x - mean
            mean += delta / n
            // This must use the mean after it is updated; using delta squared would give a wrong
            // m2.
            m2 += delta * (x - mean)
        }
        return WelfordAggregate(mean, m2)
    }

    /**
     * RTT samples as [Int?]; [null] represents a loss. Constant-sized output independent
     * of sequence length.
     */
    fun summarize(probeResultsMs: List<Int?>): Result {
        val probesRequested = probeResultsMs.size
        // Losses are dropped, so probesRequested minus probesReceived is the loss count.
        val rttSamples = probeResultsMs.mapNotNull { it?.toDouble() }
        val probesReceived = rttSamples.size

        val rtt = computeWelfordAggregate(rttSamples)
        // With no samples, min and max fall back to 0.0, like the mean; only probesReceived tells
        // this case apart from real zero readings.
        val rttMin = rttSamples.minOrNull() ?: 0.0
        val rttMax = rttSamples.maxOrNull() ?: 0.0

        // Computed on the raw list with nulls so that a loss breaks a pair. Example [10, null, 30,
        // 35] yields only [5].
        val jitterSamples = computeJitterDeltas(probeResultsMs)
        val jitter = computeWelfordAggregate(jitterSamples)
        val jitterMin = jitterSamples.minOrNull() ?: 0.0
        val jitterMax = jitterSamples.maxOrNull() ?: 0.0

        return Result(
            probesRequested = probesRequested,
            probesReceived = probesReceived,
            rttMean = rtt.mean,
            rttM2 = rtt.m2,
            rttMin = rttMin,
            rttMax = rttMax,
            jitterN = jitterSamples.size,
            jitterMean = jitter.mean,
            jitterM2 = jitter.m2,
            jitterMin = jitterMin,
            jitterMax = jitterMax,
        )
    }

    /**
     * Summarizes one round of RTT probes (in ms) of a host as a QoS window that starts at
     * [cycleTs].
     */
    fun recordProbeRttRoundWithMs(
        host: String,
        kind: AppConnectivityProbeTargetKind,
        cycleTs: Long,
        rendered: List<Int?>,
    ): QosData {
        val result = summarize(rendered)
        return QosData(
            initialMeasurementTsMs = cycleTs,
            targetHost = host,
            targetType = kind,
            probesRequested = result.probesRequested,
            probesReceived = result.probesReceived,
            rttMean = result.rttMean,
            rttM2 = result.rttM2,
            rttMin = result.rttMin,
            rttMax = result.rttMax,
            jitterN = result.jitterN,
            jitterMean = result.jitterMean,
            jitterM2 = result.jitterM2,
            jitterMin = result.jitterMin,
            jitterMax = result.jitterMax,
        )
    }

    /**
     * Inter-arrival jitter deltas from non-null RTT samples.
     * Uses contiguous pairs in input order: delta[i] = abs(rtt[i+1] - rtt[i]).
     * A delta is emitted only when both endpoints are non-null; losses are ignored.
     */
    private fun computeJitterDeltas(probeResultsMs: List<Int?>): List<Double> {
        if (probeResultsMs.size < 2) return emptyList()
        // n-1 is the most pairs possible; losses only shrink the list.
        val deltas = ArrayList<Double>(probeResultsMs.size - 1)
        for (i in 1 until probeResultsMs.size) {
            val previous = probeResultsMs[i - 1] ?: continue
            val current = probeResultsMs[i] ?: continue
            deltas.add(abs((current - previous).toDouble()))
        }
        return deltas
    }
}
