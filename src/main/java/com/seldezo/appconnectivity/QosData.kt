package com.seldezo.appconnectivity

/**
 * QoS statistics of a measurement window. RTT and jitter are kept as mean and
 * 2nd moment around the mean, as in Welford's online algorithm.
 *
 * @param initialMeasurementTsMs Time of the initial measurement in ms.
 * @param targetHost Address or host name of the endpoint with QoS probes.
 * @param targetType Probe target category.
 * @param probesRequested Total number of probes in the measurement window.
 * @param probesReceived Total number of successful probes in the measurement window.
 * @param rttMean Average RTT in ms.
 * @param rttM2 2nd moment around mean.
 * @param rttMin Min RTT in ms.
 * @param rttMax Max RTT in ms.
 * @param jitterN Total number of jitter samples.
 * @param jitterMean Average jitter in ms.
 * @param jitterM2 2nd moment around mean.
 * @param jitterMin Min jitter in ms.
 * @param jitterMax Max jitter in ms.
 */
data class QosData(
    val initialMeasurementTsMs: Long,
    val targetHost: String,
    val targetType: AppConnectivityProbeTargetKind,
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
    val jitterMax: Double
) {

    /**
     * A window always starts with probesRequested = 1, which counts this first probe whether it
     * succeeded or failed.
     */
    companion object {
        /**
         * Creates [QosData] window object on the first probe: [success]
         * defines whether it reflects packet loss or RTT measurement.
         */
        fun create(
            initialMeasurementTsMs: Long,
            targetHost: String,
            targetType: AppConnectivityProbeTargetKind,
            success: Boolean,
            durationMs: Long
        ): QosData {
            // A failed first probe records no RTT. Mean, min and max start at 0 and probesReceived
            // at 0, so the loss is probesRequested - probesReceived = 1.
            val rtt = if (success) durationMs.toDouble() else 0.0
            val probesReceived = if (success) 1 else 0
            // One probe is a single RTT sample, so its 2nd moment is 0. Jitter starts with no
            // samples.
            return QosData(
                initialMeasurementTsMs = initialMeasurementTsMs,
                targetHost = targetHost,
                targetType = targetType,
                probesRequested = 1,
                probesReceived = probesReceived,
                rttMean = rtt,
                rttM2 = 0.0,
                rttMin = rtt,
                rttMax = rtt,
                jitterN = 0,
                jitterMean = 0.0,
                jitterM2 = 0.0,
                jitterMin = 0.0,
                jitterMax = 0.0
            )
        }
    }
}
