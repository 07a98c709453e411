/*
 * Holds one immutable anchor reading, grouping identifiers, signal values, text labels and
 * nullable numeric fields that may be absent.
 */
package eu.norronex.ghostlab

/**
 * As a data class, equal fields give equal readings, and copy can change single fields.
 */
data class AnchorReading(
    val major: Int,
    val minor: Int,
    val rssi: Int,
    val mac: String,
    val lastSeen: Long,
    val txPower: Int,
    val ewma2: Double,
    val median3: Double?,
    val proximitySignal: Double,
    val proximityReference: Double?,
    val proximityDeltaDb: Double?,
    val proximityScore: Int?,
    val referenceSource: String,
    val avg5: Double?,
    val median10: Double?,
    val mad10: Double?,
    val baseline: Double?,
    val deltaBaseline: Double?,
    val stability: String,
    val trend: String
)
