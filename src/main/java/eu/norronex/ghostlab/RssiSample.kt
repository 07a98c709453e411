package eu.norronex.ghostlab

/**
 * One RSSI reading of an anchor and the wall-clock time it was received.
 */
data class RssiSample(val timestamp: Long, val rssi: Int)
