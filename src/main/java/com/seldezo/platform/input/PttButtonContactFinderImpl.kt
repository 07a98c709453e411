package com.seldezo.platform.input

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.core.SelectedContactImpl
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.SelectedContact
import com.seldezo.core.ContactSelectionSource
import com.seldezo.pttbuttons.PttButton
import com.seldezo.ui.CanManuallyConnectToChannelUseCase
import dagger.Lazy
import javax.inject.Inject

class PttButtonContactFinderImpl @Inject constructor(
    private val activeAccount: Lazy<GetActiveAccountUseCase>,
    private val contactSelector: Lazy<ContactSelector>,
    private val contactManager: Lazy<ContactManager>,
    private val canManuallyConnectToChannel: Lazy<CanManuallyConnectToChannelUseCase>,
) : PttButtonContactFinder {

    override fun findContact(button: PttButton, connect: Boolean, index: Int): PttButtonContactFinder.Result {
        val selected = getPrimaryContactForMessage(button, index, connect)
        val contact = selected?.contact ?: return PttButtonContactFinder.Result(selected, true)
        if (contact is Channel && contact.status != CONNECTED) {
            if (!connect || !canManuallyConnectToChannel.get().invoke(contact)) {
                return PttButtonContactFinder.Result(selected, true)
            }
            contactManager.get().connectChannel(contact, false, false)
        }
        return PttButtonContactFinder.Result(selected, false)
    }

    override fun getPrimaryContactForMessage(button: PttButton, index: Int, connect: Boolean): SelectedContact? {
        val account = activeAccount.get()() ?: return null
        val mapped = button.getContactId(index, account.id)?.let { account.contactList.findById(it) }
        if (mapped != null) {
            return SelectedContactImpl().also { it.reset(mapped, null, null, ContactSelectionSource.Accessory) }
        }
        return contactSelector.get().selectedContact.takeIf { it.contact != null }
    }

    private companion object {
        /**
         * The channel status of a connected channel.
         */
        const val CONNECTED = 2
    }
}
