package eu.norronex.ghostlab

/**
 * The fields of one iBeacon advertisement; uuid is uppercase 8-4-4-4-12 hex, txPower signed dBm.
 */
data class ParsedIBeacon(val uuid: String, val major: Int, val minor: Int, val txPower: Int)
