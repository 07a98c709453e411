package com.seldezo.client.core.messages.envelope

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers the uids of the latest ephemeral envelopes, so one that arrives twice (directly and
 * through the supernode) is handled once.
 */
@Singleton
class EphemeralEnvelopeDedup @Inject constructor() {
    private val seen = object : LinkedHashMap<String, Boolean>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean = size > MAX_UIDS
    }

    /**
     * True when the uid was seen before; the uid is remembered either way.
     */
    @Synchronized
    fun isDuplicate(uid: String): Boolean = seen.put(uid, true) != null

    private companion object {
        const val MAX_UIDS = 256
    }
}
