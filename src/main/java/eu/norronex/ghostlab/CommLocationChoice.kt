/*
 * Picks one value from location samples, keeping only those aged 0–120 s with finite accuracy of
 * 0–10,000 m.
 */
package eu.norronex.ghostlab

object CommLocationChoice {
    fun <T> choose(samples: List<CommLocationCandidate<T>>): T? =
        samples
            .filter { it.ageMillis in 0..120_000 && it.accuracyMeters.isFinite() && it.accuracyMeters in 0.0..10_000.0 }
            .let { valid ->
                val fresh = valid.filter { it.ageMillis <= 30_000L }
                if (fresh.isNotEmpty()) {
                    // Samples at most 30 s old win by best accuracy, then age.
                    fresh.minWithOrNull(compareBy({ it.accuracyMeters }, { it.ageMillis }))
                } else {
                    // With none fresh, the newest wins; empty input gives null.
                    valid.minWithOrNull(compareBy({ it.ageMillis }, { it.accuracyMeters }))
                }
            }
            ?.value
}
