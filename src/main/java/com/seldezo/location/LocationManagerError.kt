package com.seldezo.location

enum class LocationManagerError {
    /**
     * No fix came in time.
     */
    TIMEOUT,

    /**
     * No location provider can be used.
     */
    UNAVAILABLE,
}
