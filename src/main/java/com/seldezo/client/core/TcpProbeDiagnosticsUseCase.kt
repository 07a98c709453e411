/*
 * Probes a configured list of TCP addresses by connecting a socket to each, then reports one QoS
 * analytics event per address. runTcpProbes reads the enabled flag and address list from Config
 * when the active account's mesh flag is set, and from DiagnosticsConfig otherwise. It checks the
 * repository cooldown before launching work in the background scope. The launched coroutine probes
 * the targets one after another on the IO dispatcher, then logs and reports every result in list
 * order. probe parses each address, bounds the blocking connect with a coroutine timeout, and maps
 * each outcome to a TcpProbeResult with an error label.
 */
package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.appconnectivity.AppConnectivityProbeTargetKind
import com.seldezo.appconnectivity.QosAnalytics
import com.seldezo.appconnectivity.QosData
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.di.IoDispatcher
import com.seldezo.util.Time
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs TCP probe diagnostics for the configured addresses in a background coroutine
 * and reports each probe result to QoS analytics.
 */
class TcpProbeDiagnosticsUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val diagnosticRepository: DiagnosticRepository,
    private val qosAnalytics: QosAnalytics,
    private val logger: Logger,
    private val time: Time,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @BackgroundScope private val backgroundScope: CoroutineScope,
) {

    companion object {
        private const val TAG = "(NETWORK)"
        /** Bounds a single probe. */
        private const val PROBE_TIMEOUT_MS = 10_000
    }

    fun runTcpProbes() {
        // With no active account, nothing is probed and the cooldown is not checked.
        val account = getActiveAccountUseCase() ?: return
        val usingAccount = account.mesh
        val enabled =
            if (usingAccount) {
                config.getDiagnosticsTcpProbeEnabled().value
            } else {
                diagnosticsConfig.getDiagnosticsTcpProbeEnabled()
            }
        val targets = if (usingAccount) {
            (config.getDiagnosticsTcpProbeAddresses().value ?: emptyList()).filterNotNull()
        } else {
            diagnosticsConfig.getDiagnosticsTcpProbeAddresses()
        }
        // A disabled flag or an empty list returns before the cooldown check, so neither case logs
        // a skip.
        if (!enabled || targets.isEmpty()) return
        if (!diagnosticRepository.canRun(DiagnosticCategory.TCP_PROBE)) {
            logger.write("$TAG TCP probe diagnostic skipped (cooldown)")
            return
        }

        // This value is read once on the calling thread, so every event from this run shares the
        // same start time. Each probe measures its own duration from tickCount.
        val startTime = time.systemTime
        backgroundScope.launch {
            val results = withContext(ioDispatcher) {
                // map runs the probes in sequence, so a run with three unreachable targets can
                // take about 30 seconds.
                targets.map { probe(it) }
            }
            // Reporting starts only after all probes have finished.
            for (result in results) {
                if (result.error != null) {
                    logger.write("$TAG TCP probe ${result.address} failed: ${result.error}")
                }

                val data = QosData.create(
                    startTime,
                    result.address,
                    AppConnectivityProbeTargetKind.TCP,
                    result.success,
                    result.durationMs,
                )
                val event = qosAnalytics.report(data)

                logger.write(
                    "$TAG TCP probe target=${result.address} success=${result.success} event=$event",
                )
            }
        }
    }

    private suspend fun probe(address: String): TcpProbeResult {
        val parsedAddress = parseAddress(address)
            ?: return TcpProbeResult(address = address, success = false, durationMs = 0, error = "invalid_address")
        val (host, port) = parsedAddress
        val start = time.tickCount
        // When 10 seconds pass, withTimeoutOrNull cancels the block and runInterruptible
        // interrupts the blocked thread. The resulting null becomes a "timeout" result.
        return withTimeoutOrNull(PROBE_TIMEOUT_MS.toLong()) {
            runInterruptible(ioDispatcher) { probeSocket(host, port, address, start) }
        }
            ?: TcpProbeResult(
                address = address,
                success = false,
                durationMs = time.tickCount - start,
                error = "timeout",
            )
    }

    private fun probeSocket(host: String, port: Int, address: String, start: Long): TcpProbeResult {
        val socket = Socket()
        return try {
            // The connect timeout equals the coroutine bound, and a SocketTimeoutException here
            // gets the same "timeout" label.
            socket.connect(InetSocketAddress(host, port), PROBE_TIMEOUT_MS)
            TcpProbeResult(address, true, time.tickCount - start, null)
        } catch (e: SocketTimeoutException) {
            TcpProbeResult(address, false, time.tickCount - start, "timeout")
        } catch (e: ConnectException) {
            TcpProbeResult(address,false,time.tickCount - start,"refused",
            )
        } catch (t: Throwable) {
            // Other failures are labeled by their exception's simple class name, for example
            // IllegalArgumentException from InetSocketAddress for port 70000.
            TcpProbeResult(address, false, time.tickCount - start, t.javaClass.simpleName)
        } finally {
            // Exceptions from close are swallowed, so they cannot replace the result already
            // computed.
            try {
                socket.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Split `[ipv6]:port` or `host:port` on the **last** colon.
     * Host must be non-empty; port must be a positive integer.
     */
    private fun parseAddress(address: String): Pair<String, Int>? {
        if (address.startsWith("[")) {
            val bracketCloseIndex = address.indexOf(']')
            // A bracketed host needs at least one character inside the brackets and a ':' right
            // after ']'. For "[::1]:443", ']' is at index 4, the host is "::1" and the port is
            // 443. "[]:80", "[::1]" and input with no ']' all return null.
            if (bracketCloseIndex < 2 || bracketCloseIndex + 2 > address.length ||
                address[bracketCloseIndex + 1] != ':'
            ) {
                return null
            }
            val host = address.substring(1, bracketCloseIndex)
            val portStr = address.substring(bracketCloseIndex + 2)
            val port = portStr.toIntOrNull() ?: return null
            return parsePortAndHost(host, port)
        }
        // Splitting on the last colon turns "::1:80" into host "::1" and port 80. A colonIndex of
        // 0 or less rejects ":80" and input without a colon.
        val colonIndex = address.lastIndexOf(':')
        if (colonIndex <= 0) return null
        val host = address.substring(0, colonIndex)
        val portStr = address.substring(colonIndex + 1)
        val port = portStr.toIntOrNull() ?: return null
        return parsePortAndHost(host, port)
    }

    private fun parsePortAndHost(
        host: String,
        port: Int,
    ): Pair<String, Int>? {
        // Only the lower bound is checked here, so a port above 65535 passes and fails later
        // inside probeSocket.
        if (host.isEmpty() || port <= 0) {
            return null
        }
        return host to port
    }

    /**
     * durationMs is a tickCount difference, and error is null only when the connection succeeded.
     */
    data class TcpProbeResult(
        val address: String,
        val success: Boolean,
        val durationMs: Long,
        val error: String?,
    )
}
