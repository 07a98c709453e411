package com.seldezo.location

/**
 * How a callback wants its locations: [reduceAccuracy] lets the tracker save power.
 */
data class LocationManagerConfiguration(val reduceAccuracy: Boolean)
