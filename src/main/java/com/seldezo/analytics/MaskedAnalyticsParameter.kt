/*
 * Holds values keyed by integer bit masks and picks one for a given set of flags.
 */
package com.seldezo.analytics

data class MaskedAnalyticsParameter<T>(val valueMap: Map<Int, T>)
{
    constructor(flag: Int, parameterValue: T) : this(mapOf(Pair(flag, parameterValue)))

    override fun toString(): String {
        val sb = StringBuilder("Masked value ( ")

        valueMap.forEach { kvp ->
            sb.append("${kvp.value} for API ${kvp.key}, ")
        }
        sb.append(")")

        return sb.toString().removeRange(sb.length - 3, sb.length - 1)
    }

    /**
     * Returns the first entry, in map iteration order, whose key bits are all set in flags. For
     * example key 4 matches flags 6, and key 0 matches any flags.
     */
    public fun unmask(flags: Int): T? {
        for (entry in valueMap) {
            if ((flags and entry.key) == entry.key) {
                return entry.value
            }
        }
        return null
    }
}
