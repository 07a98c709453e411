package com.seldezo.appconnectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.platform.analytics.SnowplowTracker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reports the quality of the connection (probe round trips, QoS windows) straight to Snowplow,
 * with the user, the network and the kind of connection the device is on.
 */
@Singleton
class QosAnalytics @Inject constructor(
    private val accounts: Accounts,
    private val crypto: Crypto,
    @ApplicationContext private val context: Context,
    private val snowplowTracker: SnowplowTracker,
    private val logger: Logger,
) {
    /**
     * One probe's round trip time to [targetHost].
     */
    fun reportProbeRtt(targetHost: String, rttMs: Int) {
        send(
            baseEvent(EVENT_PROBE_RTT)
                .addProperty("target_host", targetHost)
                .addProperty("rtt", rttMs)
        )
    }

    /**
     * A QoS window; returns the event sent.
     */
    fun report(data: QosData): AnalyticsEvent {
        val event = baseEvent(EVENT_QOS)
            .addProperty("initial_measurement_ts", data.initialMeasurementTsMs)
            .addProperty("target_host", data.targetHost)
            .addProperty("target_type", data.targetType.wireValue)
            .addProperty("probes_requested", data.probesRequested)
            .addProperty("probes_received", data.probesReceived)
            .addProperty("rtt_mean", data.rttMean)
            .addProperty("rtt_m2", data.rttM2)
            .addProperty("rtt_min", data.rttMin)
            .addProperty("rtt_max", data.rttMax)
            .addProperty("jitter_n", data.jitterN)
            .addProperty("jitter_mean", data.jitterMean)
            .addProperty("jitter_m2", data.jitterM2)
            .addProperty("jitter_min", data.jitterMin)
            .addProperty("jitter_max", data.jitterMax)
        send(event)
        return event
    }

    private fun baseEvent(analyticsId: String): UniversalAnalyticsEvent {
        val account = accounts.current
        return UniversalAnalyticsEvent(analyticsId)
            .addProperty("user_id", AnalyticsUtils.generateUserId(account.username, account.customization, crypto))
            .addProperty("network", AnalyticsUtils.getNetworkName(account.customization))
            .addProperty("connection_type", connectionType())
    }

    private fun connectionType(): String {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return CONNECTION_NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return CONNECTION_NONE
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    private fun send(event: AnalyticsEvent) {
        logger.write("(QOS) Reporting ${event.getId(0)}")
        snowplowTracker.trackEvent(event)
    }

    private companion object {
        const val EVENT_QOS = "qos"
        const val EVENT_PROBE_RTT = "probe_rtt"
        const val CONNECTION_NONE = "none"
    }
}
