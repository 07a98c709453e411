/*
 * Tracks which contact is the account's default and keeps the contact list's default flags in step
 * with it. A server-set channel, group or adhoc name wins and locks the choice; otherwise a
 * locally stored id is looked up. start registers an observer on the account's default-contact
 * name entry, collects the PTT bus flow and runs a first refresh; when that collection ends, the
 * entry's observers are removed. A refresh that changes the default's id emits the new value on a
 * replaying flow, re-marks every contact, posts bus event 130 and notifies the client.
 */
package com.seldezo.contacts

import com.seldezo.accounts.Accounts
import com.seldezo.client.core.events.EventImpl
import com.seldezo.config.ConfigEntry
import com.seldezo.core.Logger
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus

import dagger.Lazy

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DefaultContactTrackerImpl @Inject constructor(
    private val accountsProvider: Lazy<Accounts>,
    private val pttBusProvider: Lazy<PttBus>,
    private val logger: Logger
) : DefaultContactTracker {

    /**
     * True only when the server entry exists and names a contact that the list resolves;
     * refreshDefaultContact sets it on every call.
     */
    override var defaultContactLocked: Boolean = false

    override var defaultContact: Contact? = null

    /**
     * replay = 1 gives a late subscriber the latest default at once, including null.
     */
    override val defaultContactFlow: MutableSharedFlow<Contact?> =
        MutableSharedFlow(replay = 1)

    /**
     * Held so its observers can be removed on a repeated start or when the bus collection ends.
     */
    private var defaultContactNameEntry: ConfigEntry<String>? = null

    override fun start(coroutineScope: CoroutineScope) {
        configureAccountDefaultContactEvents(coroutineScope)
        coroutineScope.launch {
            // Runs until the scope is cancelled or the bus flow completes.
            pttBusProvider.get().flow.collect(PttBusContactCollector(this@DefaultContactTrackerImpl, coroutineScope))
        }.invokeOnCompletion {
            // Runs on normal completion, cancellation and failure alike.
            releaseDefaultContactName()
        }
        refreshDefaultContact(coroutineScope)
    }

    override fun updateContactListAndNotify() {
        notifyClientContactListUpdated()
        logger.write("(FAVORITES) Update default contact")

        val contactList = accountsProvider.get().current.contactList
        val pttBus = pttBusProvider.get()

        // Local copy, because the mutable property cannot be smart-cast to non-null.
        val defaultContact = defaultContact
        if (defaultContact != null) {
            contactList.forEachContact { contact: Contact ->
                markDefaultContact(defaultContact, contact)
            }
        } else {
            contactList.forEachContact { contact: Contact ->
                unmarkDefaultContact(contact)
            }
        }
        // Posted whether or not a default exists, so listeners see cleared flags too.
        pttBus.post(EventImpl(130))

        if (this.defaultContact != null) {
            notifyClientDefaultContactSet()
        }
    }

    private fun releaseDefaultContactName() {
        defaultContactNameEntry?.deleteAllObservers()
        defaultContactNameEntry = null
    }

    /**
     * Example: the server entry names a channel that resolves, so locked becomes true. If the
     * entry is missing or unresolved, the local id is looked up and locked stays false.
     */
    internal fun refreshDefaultContact(coroutineScope: CoroutineScope) {
        val previousDefaultContactId = defaultContact?.id
        val defaultContactName = accountsProvider.get().defaultContactName
        val contactList = accountsProvider.get().current.contactList
        var newDefaultContact: Contact? =
            if (defaultContactName.serverEntryExists) contactList.getChannelOrGroupOrAdhoc(defaultContactName.value) else null
        defaultContactLocked = newDefaultContact != null
        if (!defaultContactLocked) {
            newDefaultContact = contactList.findById(defaultContactName.localValue)
        }
        defaultContact = newDefaultContact
        // Compared by id, so a new object with the same id, or null to null, triggers nothing.
        if (newDefaultContact?.id != previousDefaultContactId) {
            // emit suspends, so it runs in a launched coroutine; updateContactListAndNotify below
            // does not wait for it.
            coroutineScope.launch {
                defaultContactFlow.emit(newDefaultContact)
            }
            updateContactListAndNotify()
        }
    }

    private fun configureAccountDefaultContactEvents(coroutineScope: CoroutineScope) {
        // Clears observers from the previously held entry, so a repeated start does not leave the
        // old observer attached.
        defaultContactNameEntry?.deleteAllObservers()

        val defaultContactName = accountsProvider.get().defaultContactName
        val observer = AccountDefaultContactObserver(
            configEntry = defaultContactName,
            defaultContactTracker = this,
            coroutineScope = coroutineScope
        )
        defaultContactName.addObserver(observer)
        defaultContactNameEntry = defaultContactName
    }

    private fun notifyClientDefaultContactSet() {
        Environment.getClient()?.onDefaultContactSet()
    }

    private fun notifyClientContactListUpdated() {
        Environment.getClient()?.onContactListUpdated()
    }

    companion object {
        private fun markDefaultContact(defaultContact: Contact, contact: Contact) {
            // Each call sets the flag either way, so only contacts matching by isSame stay marked.
            contact.isDefaultContact = contact.isSame(defaultContact)
        }

        private fun unmarkDefaultContact(contact: Contact) {
            contact.isDefaultContact = false
        }
    }
}
