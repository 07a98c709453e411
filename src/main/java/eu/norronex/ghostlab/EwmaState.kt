package eu.norronex.ghostlab

/**
 * Immutable Double value paired with a Long timestamp, compared by value.
 */
data class EwmaState(val value: Double, val timestamp: Long)
