package com.seldezo.contacts

import com.seldezo.recents.Recents
import javax.inject.Inject

/**
 * Picks the recents entry that push-to-talk goes to when nothing is selected or focused: the most
 * recent entry whose contact keeps a talk screen.
 */
class PttContactOutgoingMessageRecentsSelectorUseCase @Inject constructor(
    private val recents: Recents,
) {
    fun findRecent(): BaseContact? {
        return recents.findMostRecent()
    }
}
