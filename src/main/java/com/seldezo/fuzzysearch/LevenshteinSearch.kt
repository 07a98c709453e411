package com.seldezo.fuzzysearch

import java.text.Normalizer
import java.util.function.Function

/**
 * Maximum Levenshtein distance for a search match.
 */
const val LEVENSHTEIN_SEARCH_MAX_DISTANCE = 3

/**
 * Returns the similarity of some string to another one as a fraction between 0 and 1.
 */
fun String.getLevenshteinDistancePercentage(target: String): Double {
    val s1 = this.normalize()
    val s2 = target.normalize()

    val length = Math.max(s1.length, s2.length)
    // length is 0 only when both normalized strings are empty. Those count as identical, and
    // returning here also avoids dividing by zero.
    if (length <= 0 && (s1.length <= 0 || s2.length <= 0)) {
        return 1.0
    }
    val distance = levenshtein(s1, s2)
    // If the normalized forms are "kitten" and "sitting", the distance is 3 and the length 7,
    // giving (7 - 3) / 7 ≈ 0.571.
    return (length * 1.0 - distance) / length * 1.0
}

/**
 * Returns TRUE if the normalized target equals or is contained in the normalized main string, or if
 * the distance between them is at most the threshold (clamped to 0..1) times the target's length.
 */
fun isSimilar(main: String, target: String, threshold: Double): Boolean {
    val s1 = main.normalize()
    val s2 = target.normalize()

    if (s1 != s2) {
        if (!s1.contains(s2)) {
            // Targets of 3 characters or fewer should only hit on contains() or equals
            // because the % limit just doesn't work well for very short targets
            // (for example a search for "911" _should_ hit "911", not "411", but the following
            // algorithm would treat "411" as a match)
            if (target.length > 3) {
                // The raw strings are passed because levenshtein normalizes its own inputs.
                val distance = levenshtein(main, target).toDouble()
                // The threshold is clamped to 0..1 and multiplied by the raw target length. With a
                // threshold of 0.25 and 8 characters, a distance of up to 2 matches.
                if (distance <= Math.max(0.0, Math.min(1.0, threshold)) * target.length) {
                    return true
                }
            }
            return false
        }
    }
    // Reached on equality or containment. An empty normalized target is contained in any string,
    // so it always matches.
    return true
}

/**
 * Gives a score of the distance between two strings.
 * Notice : score/distance of 0 means that the strings are equal.
 */
fun levenshtein(first: String?, second: String?): Int {
    var s1 = first
    var s2 = second
    if (s1 == null) { s1 = "" }
    if (s2 == null) { s2 = "" }
    // Identical raw strings skip normalization and the table entirely.
    if (s1 == s2) {
        return 0
    }

    val firstNormalized = s1.normalize()
    val secondNormalized = s2.normalize()
    val firstLen = firstNormalized.length
    val secondLen = secondNormalized.length

    // create a work vector of integer distances
    val cost = IntArray(secondLen + 1)

    // initialize cost array
    for (i in cost.indices) {
        cost[i] = i
    }

    for (outIter in 1 until firstLen + 1) {
        cost[0] = outIter
        // nw holds the previous row's value in the previous column, which is the substitution
        // cell.
        var nw = outIter - 1
        for (inIter in 1 until secondLen + 1) {
            var cj = Math.min(1 + cost[inIter], 1 + cost[inIter - 1])
            val cjInc = if (firstNormalized[outIter - 1] == secondNormalized[inIter - 1]) 0 else 1
            cj = Math.min(cj, nw + cjInc)
            // The old value is saved before it is overwritten, because it becomes the next
            // column's diagonal.
            nw = cost[inIter]
            cost[inIter] = cj
        }
    }
    // For "abc" and "abd", one substitution gives 1.
    return cost[secondLen]
}

/**
 * Searches a list of items for a string using the Levenshtein search algorithm.
 *
 * Returns items in the order of the best match to the worst match.
 *
 * @param <T> the type of item to be searched. For example, a channel or a contact object.
 *
 * @param precision the maximum distance for an item to be kept in the results
 *
 * @param token the search token. Example: the user typed "abc" into the search box
 *
 * @param source the list of items to search
 *
 * @param function a function that gets the item's string value for the search. For example, if you
 *  have a list of channel objects then "getChannelName" would return the channel's name as a string
 *  for the search.
 */
fun <T> levenshteinSearch(
    precision: Int,
    token: String,
    source: Collection<T>,
    function: Function<T, String>,
): Map<T, Int> {
    if (token.isEmpty()) {
        return emptyMap()
    }
    if (source.isEmpty()) {
        return emptyMap()
    }
    // A precision of 0 or less returns nothing, even for exact matches that score 0.
    if (precision <= 0) {
        return emptyMap()
    }
    val result = HashMap<T, Int>()
    source.forEach { item ->
        val score = levenshtein(function.apply(item), token)
        if (score <= precision) {
            result[item] = score
        }
    }
    // Scores are distances, so the best matches have the lowest values.
    return result.orderByAscValue()
}

/**
 * The form strings are compared in: lowercase, trimmed, without diacritics ("Émile " gives
 * "emile").
 */
private fun String.normalize(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(DIACRITICS, "")
        .lowercase()
        .trim()

private val DIACRITICS = Regex("\\p{Mn}+")

/**
 * The entries sorted by value, lowest first, in a map that keeps that order.
 */
private fun <T> Map<T, Int>.orderByAscValue(): Map<T, Int> =
    entries.sortedBy { it.value }.associate { it.key to it.value }
