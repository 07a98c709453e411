package com.seldezo.location

interface LocationManagerTrackerFactory {
    fun create(
        powerSaving: Boolean,
        onLocationAvailable: (GeoLocation) -> Unit,
        onLocationError: (LocationManagerError) -> Unit,
    ): LocationManagerTracker
}
