/*
 * Picks the contact the push-to-talk action targets and moves the user's selection among contacts.
 * It uses the hardware knob, Bluetooth accessory buttons or a numbered index to do this. All
 * selection changes go through the platform client. The target is re-resolved in this order:
 * selected, focused, recent, then default. It is published on pttContactFlow and mirrored in
 * pttContact. start must be called before any of these updates can be published, because every
 * emission runs in the lifecycle scope that start stores.
 */
package com.seldezo.contacts

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.TtsAnnounceEvents
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.ContactSwitchMode
import com.seldezo.recents.Recents

import dagger.Lazy

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ContactSelectorImpl @Inject constructor(
    private val logger: Logger,
    private val alerterProvider: Lazy<Alerter>,
    private val config: Lazy<Config>,
    private val defaultContactTracker: Lazy<DefaultContactTracker>,
    private val recents: Lazy<Recents>,
    private val pttBusProvider: Lazy<PttBus>,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    override val selectedContact: SelectedContact,
    private val diagnostics: Diagnostics,
    private val recentsSelectorUseCase: PttContactOutgoingMessageRecentsSelectorUseCase,
) : ContactSelector {

    /**
     * replay = 1 lets a new collector receive the latest PTT contact at once. Both
     * launchPttContactUpdate and refreshPttContact emit here before they update pttContact.
     */
    override val pttContactFlow = MutableSharedFlow<OutgoingMessageContact?>(replay = 1, extraBufferCapacity = 0)

    /**
     * Setting the same reference, or a non-null value that isSame reports as matching the current
     * one, changes nothing. Setting null after a contact always clears it and triggers a
     * re-resolve.
     */
    override var focusedContact: Contact? = null
        set(value) {
            if (field != value) {
                if (value == null || !value.isSame(field)) {
                    field = value
                    logger.write("$LOG_TAG Focused contact is $value")
                    launchPttContactUpdate(resolvePttContact())
                }
            }
        }

    /**
     * Holds the last value emitted on pttContactFlow. When it is null, refreshPttContact has
     * nothing to refresh.
     */
    override var pttContact: OutgoingMessageContact? = null

    /**
     * Stays null until start is called and again after the current scope's tracking job completes.
     * While it is null, launchPttContactUpdate drops its update.
     */
    private var lifecycleScope: CoroutineScope? = null

    override fun resetSelectedContact(): Boolean {
        // Returns false when there is no platform client.
        return Environment.getClient()?.selectContact(null) ?: false
    }

    override fun selectDefaultContact(allowAlert: Boolean) {
        Environment.getClient()?.selectDefaultContact(allowAlert)
    }

    override fun selectIndexedContact(
        index: Int,
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        // Returns false when no contact's display name has this two-digit index, including when
        // index is negative.
        val contact = findContactByIndex(index) ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectNext(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        // Knob input follows hardwareKnobMode, and every other source follows the Bluetooth
        // accessory setting. The two settings map unknown values to different defaults.
        val mode = if (source == ContactSelectionSource.ChannelSelector) {
            getHardwareKnobSwitchMode()
        } else {
            getBluetoothSwitchMode()
        }
        logger.write("$LOG_TAG Switching to next $mode")
        return when (mode) {
            ContactSwitchMode.RECENTS -> selectNextRecent(source, announce, announceEvents)
            ContactSwitchMode.CHANNELS -> selectNextChannel(source, announce, announceEvents)
            ContactSwitchMode.USERS -> selectNextUser(source, announce, announceEvents)
            ContactSwitchMode.INDEXED -> selectNextIndexedContact(source, announce, announceEvents)
            else -> false
        }
    }

    override fun selectNextChannel(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        // Returns false when there is no active account, no contact list or no next channel.
        val contact = activeAccountUseCase()?.contactList?.getNextChannel(selectedContact.contact)
            ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectNextIndexedContact(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact =
            findAdjacentContact(selectedContact.contact, 1) ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectNextRecent(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact =
            recents.get().findNextRecentContact(selectedContact.contact) ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectNextUser(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact = activeAccountUseCase()?.contactList?.getNextUser(selectedContact.contact)
            ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectPrevious(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val mode = if (source == ContactSelectionSource.ChannelSelector) {
            getHardwareKnobSwitchMode()
        } else {
            getBluetoothSwitchMode()
        }
        logger.write("$LOG_TAG Switching to previous $mode")
        return when (mode) {
            ContactSwitchMode.RECENTS -> selectPreviousRecent(source, announce, announceEvents)
            ContactSwitchMode.CHANNELS -> selectPreviousChannel(source, announce, announceEvents)
            ContactSwitchMode.USERS -> selectPreviousUser(source, announce, announceEvents)
            ContactSwitchMode.INDEXED -> selectPreviousIndexedContact(
                source,
                announce,
                announceEvents
            )

            else -> false
        }
    }

    override fun selectPreviousChannel(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact =
            activeAccountUseCase()?.contactList?.getPreviousChannel(selectedContact.contact)
                ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectPreviousIndexedContact(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact =
            findAdjacentContact(selectedContact.contact, -1) ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectPreviousRecent(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact =
            recents.get().findPreviousRecentContact(selectedContact.contact) ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun selectPreviousUser(
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?
    ): Boolean {
        val contact = activeAccountUseCase()?.contactList?.getPreviousUser(selectedContact.contact)
            ?: return false
        return selectContact(contact, source, announce, announceEvents)
    }

    override fun setSelectedContact(
        contact: Contact?,
        subchannel: String?,
        channelUser: ChannelUser?,
        source: ContactSelectionSource?,
        target: ContactSelectionTarget?,
    ): Boolean {
        // A null source becomes None and a null target becomes TalkScreen. Without a platform
        // client the call returns false.
        return Environment.getClient()?.selectContact(
            contact,
            subchannel,
            channelUser,
            source ?: ContactSelectionSource.None,
            target ?: ContactSelectionTarget.TalkScreen,
        ) ?: false
    }

    override fun start(lifecycleScope: CoroutineScope) {
        // The scope is stored before the collectors launch, so their first emissions already have
        // a scope to run in.
        this.lifecycleScope = lifecycleScope

        lifecycleScope.launch {
            // Every emission of the default contact re-resolves the whole priority chain, not only
            // the default branch.
            defaultContactTracker.get().defaultContactFlow.collect {
                launchPttContactUpdate(resolvePttContact())
            }
        }

        lifecycleScope.launch {
            // Any event on these bus channels revalidates the current PTT contact against the
            // active account's contact list.
            pttBusProvider.get().getFlow(55, 181, 6, 7).collect {
                refreshPttContact()
            }
        }.invokeOnCompletion { cause ->
            onLifecycleCompleted(lifecycleScope, cause)
        }
    }

    private fun getBluetoothSwitchMode(): ContactSwitchMode {
        // Any value other than indexed, users or channels, including an unset one, falls back to
        // RECENTS.
        return when (config.get().bluetoothAccessorySelectorMode.value) {
            "indexed" -> ContactSwitchMode.INDEXED
            "users" -> ContactSwitchMode.USERS
            "channels" -> ContactSwitchMode.CHANNELS
            else -> ContactSwitchMode.RECENTS
        }
    }

    private fun getSortedContacts(): List<Contact> {
        val contactList = activeAccountUseCase()?.contactList ?: return emptyList()
        val contacts = ArrayList<Contact>()
        contactList.forEachContact { collectIndexedContact(contacts, it) }
        // Only contacts with a parsed index are kept, so the sort key is never null. sortedWith is
        // stable, so two contacts sharing an index keep their contact-list order.
        return contacts.sortedWith(compareBy { parseContactIndex(it.displayName) })
    }

    private fun getHardwareKnobSwitchMode(): ContactSwitchMode {
        // Any value other than channels, recents or users falls back to INDEXED, unlike the
        // Bluetooth setting.
        return when (config.get().hardwareKnobMode.value) {
            "channels" -> ContactSwitchMode.CHANNELS
            "recents" -> ContactSwitchMode.RECENTS
            "users" -> ContactSwitchMode.USERS
            else -> {
                ContactSwitchMode.INDEXED
            }
        }
    }

    private fun launchPttContactUpdate(contact: OutgoingMessageContact?) {
        // The emit completes before pttContact is assigned, so readers of pttContact may briefly
        // see the previous value.
        lifecycleScope?.launch {
            pttContactFlow.emit(contact)
            pttContact = contact
        }
    }

    private fun findAdjacentContact(selected: Contact?, direction: Int): Contact? {
        val contacts = getSortedContacts()
        if (contacts.isEmpty()) {
            return null
        }
        // indexOf gives -1 when selected is null or not indexed. Going forward then yields 0, the
        // first contact. Going backward yields -2, which wraps to the last.
        var index = contacts.indexOf(selected) + direction
        if (index < 0) {
            // Example with three contacts: backward from index 0 gives -1, which wraps to 2.
            // Forward from 2 gives 3, which wraps to 0.
            index = contacts.size - 1
        } else if (index >= contacts.size) {
            index = 0
        }
        return contacts[index]
    }

    private fun selectContact(
        contact: Contact,
        source: ContactSelectionSource?,
        announce: Boolean,
        announceEvents: TtsAnnounceEvents?,
    ): Boolean {
        // No target is passed here. The announcement below runs only after the client accepted the
        // selection.
        if (!setSelectedContact(contact, null, null, source)) {
            return false
        }
        if (announce) {
            // The alerter is created lazily, so it is resolved only when an announcement is
            // needed.
            alerterProvider.get().announceContactChanged(contact, announceEvents)
        }
        return true
    }

    private fun findContactByIndex(index: Int): Contact? {
        if (index < 0) {
            return null
        }
        // Index 5 matches a name starting with "05". The contact list's findContact decides which
        // contact wins when several match.
        return activeAccountUseCase()?.contactList?.findContact { matchesContactIndex(index, it) }
    }

    private fun matchesContactIndex(index: Int, contact: Contact): Boolean {
        return parseContactIndex(contact.displayName) == index
    }

    private fun collectIndexedContact(list: MutableList<Contact>, contact: Contact) {
        // Contacts whose names lack the two-digit prefix are left out of indexed navigation
        // entirely.
        if (parseContactIndex(contact.displayName) != null) {
            list.add(contact)
        }
    }

    // A display name starting with two digits ("05", "12") carries the contact's index
    private fun parseContactIndex(string: String): Int? {
        // Shorter names cannot hold two digits.
        if (string.length < 2) {
            return null
        }
        val prefix = string.substring(0, 2)
        val intValue = prefix.toIntOrNull()
        // "42 Base" gives 42 and "07 Alpha" gives 7. "7 Alpha" fails to parse. "-1" parses but is
        // rejected, being neither above 9 nor zero-prefixed.
        return if (intValue != null && (intValue > 9 || prefix.startsWith("0"))) {
            intValue
        } else {
            null
        }
    }

    private fun resolvePttContact(): OutgoingMessageContact? {
        // The local val captures the injected holder once, so all fields below come from the same
        // object.
        val selectedContact = selectedContact
        val selectedContactValue = selectedContact.contact
        if (selectedContactValue != null) {
            val recent = recents.get().find(selectedContactValue)
            // Only an explicit selection carries the subchannel and channel user. The other
            // sources leave both null.
            return OutgoingMessageContact(
                PttContactType.Selected,
                recent,
                selectedContactValue,
                selectedContact.subchannel,
                selectedContact.channelUser,
            )
        }

        // Focus is used only when nothing is selected.
        val focusedValue = focusedContact
        if (focusedValue != null) {
            return OutgoingMessageContact(
                PttContactType.Focused,
                recents.get().find(focusedValue),
                focusedValue,
                null,
                null,
            )
        }

        // The recents selector is used only when nothing is selected or focused. The default
        // contact is the last fallback, and null means there is no PTT target.
        val recentContact = recentsSelectorUseCase.findRecent()?.contact
        if (recentContact != null) {
            return OutgoingMessageContact(
                PttContactType.Recent,
                recents.get().find(recentContact),
                recentContact,
                null,
                null,
            )
        }

        val defaultValue = defaultContactTracker.get().defaultContact
        if (defaultValue != null) {
            return OutgoingMessageContact(
                PttContactType.Default,
                recents.get().find(defaultValue),
                defaultValue,
                null,
                null,
            )
        }

        return null
    }

    private suspend fun refreshPttContact() {
        // Before the first resolution, or after a refresh cleared the contact, bus events are
        // ignored.
        val contact = pttContact ?: return
        val account = activeAccountUseCase()
        val contacts = account?.contactList
        // The contact is looked up again so the published value holds the list's current object
        // for it.
        val refreshedContact = contacts?.find(contact.contact)
        val value =
            if (
                account == null ||
                contacts == null ||
                refreshedContact == null
            ) {
                // A contact missing from the active account is published as null, which clears the
                // PTT target until something else re-resolves it.
                null
            } else {
                // copy keeps the type, recent entry, subchannel and channel user, and swaps only
                // the contact object.
                contact.copy(contact = refreshedContact)
            }
        pttContactFlow.emit(value)
        pttContact = value
    }

    private fun onLifecycleCompleted(
        scope: CoroutineScope,
        total: Throwable?,
    ) {
        // Cancellation is the normal end when the lifecycle scope closes, so only other failures
        // are logged.
        if ((total != null) && (total !is CancellationException)) {
            logger.writeError("$LOG_TAG Stopped tracking PTT contact unexpectedly", total)
        }

        // When start ran again with a new scope, completion of the old job must not clear the new
        // scope.
        if (lifecycleScope != scope) {
            logger.writeError("$LOG_TAG Stale scope completion detected; a new start() has already replaced it")
            return
        }

        lifecycleScope = null
    }

    companion object {
        private const val LOG_TAG = "(ContactSelector)"
    }
}
