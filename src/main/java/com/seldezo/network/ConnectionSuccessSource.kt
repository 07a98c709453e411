/*
 * Labels how a connection succeeded, each with its analytics name.
 */
package com.seldezo.network

enum class ConnectionSuccessSource(val analyticsName: String) {
    REGULAR_PARALLELIZATION("regular_parallelization"),
    SEQUENTIAL_CONNECTION("sequential_connection")
}
