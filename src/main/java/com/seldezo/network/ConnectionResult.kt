/*
 * Models a connection outcome: an open socket with its streams and address, or an error with
 * description, TLS flag and status.
 */
package com.seldezo.network

import com.seldezo.core.NetworkAddress
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

sealed class ConnectionResult {
    data class Success(
        val socket: Socket,
        val address: NetworkAddress,
        val inputStream: InputStream,
        val outputStream: OutputStream,
        var source: ConnectionSuccessSource = ConnectionSuccessSource.SEQUENTIAL_CONNECTION
    ) : ConnectionResult()

    data class Error(
        val errorDescription: String,
        val tlsError: Boolean = false,
        val address: NetworkAddress?,
        val status: ConnectionErrorStatus = ConnectionErrorStatus.ERROR
    ) : ConnectionResult()
}
