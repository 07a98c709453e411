package com.seldezo.network

enum class ConnectionErrorStatus {
    ERROR,

    /**
     * The attempt was cancelled, not failed.
     */
    ABORTED
}
