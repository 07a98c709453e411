package com.seldezo.contacts

import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.core.TtsAnnounceEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Selects the contact the user talks to, and tracks the contact push-to-talk goes to.
 */
interface ContactSelector {
    val selectedContact: SelectedContact

    /**
     * The contact push-to-talk goes to; the latest value is replayed to new collectors.
     */
    val pttContactFlow: SharedFlow<OutgoingMessageContact?>

    var pttContact: OutgoingMessageContact?

    /**
     * A contact shown on screen without being selected; it takes push-to-talk when nothing is
     * selected.
     */
    var focusedContact: Contact?

    fun resetSelectedContact(): Boolean

    fun selectDefaultContact(allowAlert: Boolean)

    fun selectIndexedContact(
        index: Int,
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents? = null
    ): Boolean

    fun selectNext(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectNextChannel(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectNextIndexedContact(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectNextRecent(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectNextUser(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectPrevious(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectPreviousChannel(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectPreviousIndexedContact(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectPreviousRecent(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun selectPreviousUser(source: ContactSelectionSource?, announce: Boolean, announceEvents: TtsAnnounceEvents? = null): Boolean

    fun setSelectedContact(
        contact: Contact?,
        subchannel: String? = null,
        channelUser: ChannelUser? = null,
        source: ContactSelectionSource? = null,
        target: ContactSelectionTarget? = null,
    ): Boolean

    /**
     * Starts following the default contact and the bus until [lifecycleScope] ends.
     */
    fun start(lifecycleScope: CoroutineScope)
}
