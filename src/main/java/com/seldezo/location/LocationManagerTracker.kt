package com.seldezo.location

/**
 * One run of location tracking; its power mode is fixed when it is made.
 */
interface LocationManagerTracker {
    val powerSaving: Boolean
    val lastLocation: GeoLocation?

    fun start()

    fun stop()
}
