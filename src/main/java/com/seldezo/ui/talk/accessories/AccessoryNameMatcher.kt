package com.seldezo.ui.talk.accessories

import java.util.Locale

/**
 * Tells whether two names belong to the same accessory: a headset often reports its audio and its
 * PTT button under names that share only the first word ("Peltor 3m" and "Peltor PTT").
 */
object AccessoryNameMatcher {
    private val separators = Regex("[\\s_\\-]+")

    fun matchesNameFirstPart(first: String?, second: String?): Boolean {
        val a = firstPart(first) ?: return false
        val b = firstPart(second) ?: return false
        return a == b
    }

    private fun firstPart(name: String?): String? =
        name?.trim()?.split(separators)?.firstOrNull()?.takeIf { it.isNotEmpty() }?.lowercase(Locale.ROOT)
}
