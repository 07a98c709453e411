/*
 * Opens one client TCP connection, optionally TLS, to a single NetworkAddress and reports the
 * outcome as a ConnectionResult instead of throwing. The socket is built once in init, either
 * plain or from an SSL factory with a realm-specific trust manager. connectOrReset then connects,
 * handshakes and opens the streams, closing the socket on any error. Both creating and connecting
 * the socket run under the given traffic tag. After close the socket field is null, so a connector
 * serves one attempt, and a later connect returns the "socket is null" error.
 */
package com.seldezo.platform

import android.content.Context
import com.seldezo.core.NetworkAddress
import com.seldezo.network.ConnectionResult
import com.seldezo.network.SSLHelper
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocket

class SocketTcpConnector(
    private val appContext: Context,
    val address: NetworkAddress,
    private val trafficTag: Int
) {

    /**
     * Holds null after close. getSocket exposes it so SocketTcpManager can tell the winning
     * connector apart from the others.
     */
    private var socket: Socket? = null

    fun getSocket() = socket

    private var lastError: ConnectionResult.Error? = null

    fun getLastError() = lastError

    init {
        TrafficTagger.runWithTag(trafficTag) {
            socket = if (address.tls) {
                createTlsSocket(address.tlsRealm)
            } else {
                Socket()
            }
        }
    }

    private fun createTlsSocket(realm: String): Socket {
        val trustManager = SeldezoTlsTrustManager(appContext, realm)
        val factory = SSLHelper.createSocketFactory(true, trustManager)
        return factory.createSocket()
    }

    /**
     * Checks run in a fixed order: the socket, then address validity, then building the socket
     * address, so each failure gets its own description and no exception escapes.
     */
    private fun connect(timeout: Int): ConnectionResult {
        val targetSocket = socket
        if (targetSocket == null) {
            return ConnectionResult.Error(
                errorDescription =  "can't connect: socket is null",
                address = address
            )
        }

        if (!address.isValidClientAddress) {
            return ConnectionResult.Error(
                errorDescription =  "can't connect: invalid address",
                address = address
            )
        }

        val sockAddress = try {
            InetSocketAddress(address.host, address.port)
        } catch (ex: Throwable) {
            return ConnectionResult.Error(
                errorDescription =  "can't connect: ${ex.message}",
                address = address
            )
        }

        TrafficTagger.runWithTag(trafficTag) {
            try {
                targetSocket.connect(sockAddress, timeout)
                // Nagle is disabled only once connect has succeeded. The explicit handshake makes
                // TLS failures surface here, where an SSLException sets tlsError.
                targetSocket.tcpNoDelay = true
                (targetSocket as? SSLSocket)?.startHandshake()
            } catch (ex: Throwable) {
                return ConnectionResult.Error(
                    errorDescription = "can't connect: ${ex.message}",
                    tlsError = ex is SSLException,
                    address = address
                )
            }
        }

        return try {
            val outputStream = targetSocket.getOutputStream()
            val inputStream = targetSocket.getInputStream()
            if (inputStream == null || outputStream == null) {
                ConnectionResult.Error(
                    errorDescription = "can't connect: can't open IO streams " +
                            "outputStream: $outputStream inputStream: $inputStream",
                    address = address
                )
            } else {
                ConnectionResult.Success(
                    socket = targetSocket,
                    address = address,
                    inputStream = inputStream,
                    outputStream = outputStream
                )
            }
        } catch (ex: Throwable) {
            // tlsError is set when opening the streams threw an SSLException.
            ConnectionResult.Error(
                errorDescription = "can't connect: can't open IO streams: ${ex.message}",
                tlsError = ex is SSLException,
                address = address
            )
        }
    }

    /**
     * Exceptions from closing are swallowed, so close always ends with the socket cleared.
     */
    fun close() {
        try {
            socket?.close()
        } catch (ex: Throwable) {
            // Ignore
        }
        socket = null
    }

    /**
     * On error the socket is released at once, leaving getSocket null for the caller.
     */
    fun connectOrReset(timeout: Int): ConnectionResult {
        val result = connect(timeout)
        if (result is ConnectionResult.Error) {
            close()
        }
        return result
    }
}
