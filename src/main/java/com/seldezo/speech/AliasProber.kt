package com.seldezo.speech

/**
 * Learns how the recognizer hears words it does not know, as alternative spellings it can emit.
 */
interface AliasProber {
    /** The known aliases of [token]; empty when it has none, null when it was not probed yet. */
    fun getAliases(token: String): List<String>?

    suspend fun generateMissingAliases(tokens: Set<String>)
}
