/*
 * Connects to the first reachable address from a list and reports the winner together with every
 * failure. An empty list fails immediately, a single address is tried directly, and several
 * addresses are raced in parallel. In the parallel case each address gets its own
 * SocketTcpConnector, run in an IO coroutine that sends its result over a shared channel. The
 * calling thread blocks until one attempt succeeds or all have failed. It then closes the losing
 * connectors, cancels their tasks, and records them as aborted errors.
 */
package com.seldezo.platform

import android.content.Context
import com.seldezo.client.core.Log
import com.seldezo.core.NetworkAddress
import com.seldezo.network.ConnectionAttemptResult
import com.seldezo.network.ConnectionErrorStatus
import com.seldezo.network.ConnectionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

object SocketTcpManager {

    private const val LOG_TAG = "(TCP Manager)"

    /**
     * Chooses the strategy by list size. An empty list yields a failed attempt with one error
     * whose address is null, one address is tried on the calling thread, and two or more are
     * raced.
     */
    @JvmStatic
    fun connect(
        context: Context,
        addresses: List<NetworkAddress>,
        timeout: Int,
        trafficTag: Int
    ): ConnectionAttemptResult {
        val result = when {
            // If there are no addresses - then nothing to do. Return error.
            addresses.isEmpty() -> {
                Log.write("$LOG_TAG Connect to ${addresses.joinToString()} will not proceed. There's no valid address.")
                ConnectionAttemptResult(false, null, listOf(
                    ConnectionResult.Error(
                        errorDescription = "can't connect: empty addresses",
                        address = null
                    )
                ))
            }

            // Only one address - connect to it directly, not in parallel.
            addresses.size == 1 -> {
                Log.write("$LOG_TAG Connect to ${addresses.joinToString()} will proceed with single " +
                        "connection to ${addresses.first()}")
                connectSingle(
                    context = context,
                    address = addresses.first(),
                    timeout = timeout,
                    trafficTag = trafficTag
                )
            }

            // There are multiple addresses - connect to them in parallel.
            else -> {
                Log.write("$LOG_TAG Connect to ${addresses.joinToString()} will proceed in parallel to " +
                        addresses.joinToString())
                connectParallel(
                    context = context,
                    addresses = addresses,
                    timeout = timeout,
                    trafficTag = trafficTag
                )
            }
        }

        Log.write("$LOG_TAG Connect to ${addresses.joinToString()} result is $result")
        return result
    }

    /**
     * Passes false as the first argument where connectParallel passes true. The outcome lands
     * either in the success slot or in a one-element error list.
     */
    private fun connectSingle(
        context: Context,
        address: NetworkAddress,
        timeout: Int,
        trafficTag: Int
    ): ConnectionAttemptResult {
        return when (val result = SocketTcpConnector(context, address, trafficTag).connectOrReset(timeout)) {
            is ConnectionResult.Success -> {
                ConnectionAttemptResult(false, result, null)
            }

            is ConnectionResult.Error -> {
                ConnectionAttemptResult(false, null, listOf(result))
            }
        }
    }

    /**
     * runBlocking blocks the caller until the race is decided, while the connectors run in a
     * separate IO scope. Its SupervisorJob keeps one failed child from cancelling its siblings.
     * The channel has no buffer, so each sender waits until the loop below receives its result.
     */
    private fun connectParallel(
        context: Context,
        addresses: List<NetworkAddress>,
        timeout: Int,
        trafficTag: Int
    ): ConnectionAttemptResult = CoroutineScope(Dispatchers.IO + SupervisorJob()).run {
        val channel = Channel<ConnectionResult>()

        return@run runBlocking {
            // Create all connection objects first.
            val connectors = addresses.map { address ->
                SocketTcpConnector(context, address, trafficTag)
            }

            Log.write("$LOG_TAG Connect in parallel to ${addresses.joinToString()}")

            // Start making connections in parallel.
            val deferredQueue = startAsyncConnections(
                scope = this@run,
                connectors = connectors,
                timeout = timeout,
                channel = channel,
            )

            // Wait for connections to finish.
            // If at any point a connection is opened - close all others.
            val failureResults = mutableListOf<ConnectionResult.Error>()
            var successResult: ConnectionResult.Success? = null

            // Receives at most one result per address. When every attempt fails, the loop ends
            // after addresses.size errors and successResult stays null.
            for (ignore in 1..addresses.size) {
                when (val result = channel.receive()) {
                    is ConnectionResult.Success -> {
                        // Found one good connection. No need to check other results.
                        successResult = result
                        break
                    }

                    is ConnectionResult.Error -> {
                        failureResults.add(result)
                    }
                }
            }

            // Example: with addresses A, B and C, A fails first and then B succeeds.
            // failureResults holds A's error, and abortOthers closes A and C and returns aborted
            // errors for both, since A's socket is already null. The aborted entry for A is
            // dropped because its address matches a recorded failure, which leaves A's real error
            // plus C aborted.
            if (successResult != null) {
                // Abort other connection attempts.
                failureResults.addAll(
                    abortOthers(
                        success = successResult,
                        connectors = connectors,
                    ).filter { aborted -> failureResults.none { it.address == aborted.address } }
                )
                // Cancel active async connection tasks.
                for (queue in deferredQueue) {
                    queue.cancel()
                }
                // Close channel.
                channel.close()
            }

            // Cancel all running async tasks.
            this@run.coroutineContext.cancelChildren()

            Log.write("$LOG_TAG Connect in parallel finished success: ${successResult?.address} " +
                    "failure: ${failureResults.joinToString()}")

            // Summarize the results.
            ConnectionAttemptResult(true, successResult, failureResults)
        }
    }

    /**
     * Each task runs the blocking connectOrReset on the IO dispatcher and then suspends in send
     * until the receiving loop takes its result.
     */
    private fun startAsyncConnections(
        scope: CoroutineScope,
        connectors: List<SocketTcpConnector>,
        timeout: Int,
        channel: Channel<ConnectionResult>
    ): List<Deferred<Unit>> = connectors.map { connector ->
        scope.async {
            channel.send(connector.connectOrReset(timeout))
        }
    }

    /**
     * The winner is the connector whose current socket equals the success socket. Every other
     * connector, including ones that already failed, is closed. Closing is what stops an attempt
     * still blocked inside connect, because coroutine cancellation does not interrupt a blocking
     * socket call.
     */
    private fun abortOthers(
        success: ConnectionResult.Success,
        connectors: List<SocketTcpConnector>
    ): List<ConnectionResult.Error> {
       return connectors.mapNotNull { connector ->
            if (connector.getSocket() != success.socket) {
                Log.write("$LOG_TAG Connect in parallel, cancel connection to " +
                        "${connector.address}. Already connected to ${success.address}")
                connector.close()
                ConnectionResult.Error(
                    errorDescription = "connection aborted (another connected first)",
                    tlsError = false,
                    address = connector.address,
                    status = ConnectionErrorStatus.ABORTED
                )
            } else {
                null
            }
        }
    }
}
