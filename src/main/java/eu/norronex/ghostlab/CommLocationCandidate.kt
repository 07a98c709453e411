/*
 * Holds a sample value of any type with its age and accuracy, which CommLocationChoice ranks.
 */
package eu.norronex.ghostlab

data class CommLocationCandidate<T>(
    val value: T,
    val ageMillis: Long,
    val accuracyMeters: Double
)
