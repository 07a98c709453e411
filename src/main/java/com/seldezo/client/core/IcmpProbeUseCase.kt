/*
 * Runs periodic ping probes against the current supernode host and any configured external hosts,
 * but only while the user is signed in, probing is enabled and a supernode host is known. Each
 * measured round-trip time goes to connectivity statistics and QoS analytics. startService
 * registers one config observer and evaluates state. Each config change or updateProbeState call
 * then keeps, restarts or stops the single probe loop. Each cycle pings all hosts in parallel and
 * waits for every host before sleeping the interval.
 */
package com.seldezo.client.core

import com.seldezo.appconnectivity.AppConnectivityProbeTargetKind
import com.seldezo.appconnectivity.AppConnectivityStatisticsUseCase
import com.seldezo.appconnectivity.QosAnalytics
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.di.IoDispatcher
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.util.Time
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class IcmpProbeUseCase @Inject constructor(
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val config: Config,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val onlineStateManager: OnlineStateManager,
    private val appConnectivityStatistics: AppConnectivityStatisticsUseCase,
    private val qosAnalytics: QosAnalytics,
    private val logger: Logger,
    private val time: Time,
) {
    companion object {
        private const val LOG_PREFIX = "(NETWORK)"
        private const val DEFAULT_CYCLE_DELAY_MS = 60L
        private const val PING_TIMEOUT_MS = 5_000L
    }

    /**
     * Snapshot of the probe inputs; updateProbeState uses its data-class equality to decide
     * whether the settings changed.
     */
    data class IcmpProbeSettings(
        val probeCount: Int,
        val probeIntervalMs: Long,
        val supernodeHost: String,
        val externalHosts: List<String>?,
    )

    /**
     * These three fields change only inside updateProbeState or under the same lock in
     * stopService, so the scope and the running flag change together.
     */
    private var pingScope: CoroutineScope? = null
    private var running = false
    private var lastSettings: IcmpProbeSettings? = null

    /**
     * Each config entry is looked up on first access, not at construction.
     */
    private val enabledEntry by lazy { config.diagnosticsIcmpEnabled }
    private val probeCountEntry by lazy { config.diagnosticsIcmpProbeCount }
    private val probeIntervalEntry by lazy { config.diagnosticsIcmpProbeInterval }
    private val probeAddressesEntry by lazy { config.diagnosticsIcmpProbeAddresses }

    /**
     * All four entries share one observer instance, so stopService can remove that same instance
     * from each.
     */
    private val configObserver = ConfigEntryObserver { updateProbeState() }

    /**
     * Returns early only when both the run decision and the settings are unchanged. Otherwise it
     * stops any loop and starts a fresh one if running is wanted. The method is synchronized so
     * concurrent observer callbacks and service calls see one consistent state.
     */
    @Synchronized
    fun updateProbeState() {
        val signedIn = onlineStateManager.signedIn
        val enabled = enabledEntry.value
        val hostname = networkEnvironment.supernodes.currentLocation.host
        // Null addresses in the configured list are dropped, and a null list keeps externalHosts
        // null so only the supernode is pinged.
        val settings = IcmpProbeSettings(
            probeCount = probeCountEntry.value,
            probeIntervalMs = probeIntervalEntry.value * 1_000L,
            supernodeHost = hostname,
            externalHosts = probeAddressesEntry.value?.filterNotNull(),
        )
        // True when nothing in the settings differs from the last applied run.
        val forceUpdate = settings == lastSettings
        val settingsChanged = !forceUpdate
        val hasSupernode = hostname.isNotEmpty()
        logger.write(
            "$LOG_PREFIX Check ICMP probe running conditions signedIn: $signedIn enabled: $enabled has supernonde address: $hasSupernode settings changed: $settingsChanged already running: $running",
        )
        val shouldRun = signedIn && enabled && hasSupernode
        // Example: a call while still signed in and enabled, with the same settings and the loop
        // already running, returns here. A sign-out flips shouldRun and falls through to stop.
        if (shouldRun == running && forceUpdate) {
            return
        }
        running = shouldRun
        if (shouldRun) {
            // lastSettings is not cleared on stop, so re-enabling with the same settings still
            // restarts, because running differs.
            if (!forceUpdate) {
                lastSettings = settings
            }
            // Stopping first makes startProbes always build a new scope, so the old loop never
            // overlaps the new one.
            stopProbes()
            startProbes(settings)
        } else {
            stopProbes()
        }
    }

    fun startService() {
        logger.write("$LOG_PREFIX Starting ICMP probe service")
        // Observers are added before the first evaluation, so later config edits re-run
        // updateProbeState.
        enabledEntry.addObserver(configObserver)
        probeCountEntry.addObserver(configObserver)
        probeIntervalEntry.addObserver(configObserver)
        probeAddressesEntry.addObserver(configObserver)
        updateProbeState()
    }

    fun stopService() {
        logger.write("$LOG_PREFIX Stopping ICMP probe service")
        enabledEntry.deleteObserver(configObserver)
        probeCountEntry.deleteObserver(configObserver)
        probeIntervalEntry.deleteObserver(configObserver)
        probeAddressesEntry.deleteObserver(configObserver)
        // Holds the same lock as updateProbeState while running is cleared and the scope is
        // cancelled.
        synchronized(this) {
            running = false
            stopProbes()
        }
    }

    private fun stopProbes() {
        logger.write("$LOG_PREFIX Stop all ICMP probes")
        // Cancelling the supervisor scope cancels the loop coroutine and its per-host async
        // children.
        pingScope?.cancel()
        pingScope = null
    }

    private fun startProbes(settings: IcmpProbeSettings) {
        logger.write("$LOG_PREFIX Start ICMP probe routine")
        if (pingScope == null) {
            pingScope = ScopeHelper.supervisor(dispatcher)
        }
        // The supernode is always first in the list, and external hosts follow in config order.
        val hostsToPing = mutableListOf(
            IcmpHost(settings.supernodeHost, AppConnectivityProbeTargetKind.SUPERNODE),
        )
        settings.externalHosts?.let { externalHosts ->
            hostsToPing.addAll(
                externalHosts.map { IcmpHost(it, AppConnectivityProbeTargetKind.EXTERNAL) },
            )
        }
        runProbeLoop(hostsToPing, settings.probeCount, settings.probeIntervalMs)
    }

    private fun runProbeLoop(
        hostsToPing: List<IcmpHost>,
        probeCount: Int,
        probeIntervalMs: Long,
    ) {
        // A non-positive count launches no loop, although running is still true.
        if (probeCount <= 0) {
            return
        }
        pingScope?.launch {
            while (isActive) {
                logger.write(
                    "$LOG_PREFIX Run ICMP probe cycle with interval: $probeIntervalMs count: $probeCount number of hosts to ping: ${hostsToPing.size}",
                )
                // All hosts' results in one cycle share this timestamp.
                val cycleTs = time.systemTime
                hostsToPing
                    .map { (address, kind) ->
                        async(Dispatchers.IO) {
                            val rendered = pingRtt(address, probeCount)
                            // Statistics get a round only when at least one ping succeeded; with
                            // no successes nothing is recorded or reported.
                            if (rendered.isNotEmpty()) {
                                appConnectivityStatistics.recordProbeRttRoundWithMs(
                                    host = address,
                                    kind = kind,
                                    cycleTs = cycleTs,
                                    rendered = rendered,
                                )
                            }
                            for (value in rendered) {
                                qosAnalytics.reportProbeRtt(address, value)
                            }
                            logger.write(
                                "$LOG_PREFIX ping to host: $address parsed rtt results: $rendered",
                            )
                        }
                    }
                    .awaitAll()
                // A zero or negative interval runs exactly one cycle and then ends the loop.
                if (probeIntervalMs > 0L) {
                    delay(probeIntervalMs)
                } else {
                    break
                }
            }
        }
    }

    data class IcmpHost(
        val host: String,
        val type: AppConnectivityProbeTargetKind,
    )

    /**
     * Pings count times in sequence and drops failures, so a count of 3 with one timeout yields
     * two values.
     */
    suspend fun pingRtt(
        host: String,
        count: Int,
    ): List<Int> = withContext(dispatcher) {
        (0 until count).mapNotNull { pingOnceRttMs(host) }
    }

    /**
     * Sends one echo request with -W 5 as the reply wait. It returns the round trip in whole
     * milliseconds, or null when the output has no time or any exception is thrown.
     */
    fun pingOnceRttMs(host: String): Int? =
        try {
            val process =
                ProcessBuilder()
                    .command(
                        "ping",
                        "-c", "1",
                        "-W", "5",
                        host,
                    )
                    .start()
            try {
                // The output is read to the end before waitFor, so the process is not left blocked
                // on a full pipe.
                val output = process.inputStream.bufferedReader().readText()
                process.waitFor()
                val rttRegex = "time[=<]([\\d.]+)\\s*ms".toRegex()
                // Example: "time=12.6 ms" gives 13 and "time<1 ms" gives 1; output without a reply
                // has no match and gives null.
                rttRegex.find(output)?.groupValues?.get(1)?.toDoubleOrNull()?.roundToInt()
            } finally {
                // Every stream is closed and the process destroyed even when reading or parsing
                // throws.
                process.outputStream.close()
                process.inputStream.close()
                process.errorStream.close()
                process.destroy()
            }
        } catch (_: Exception) {
            null
        }
}
