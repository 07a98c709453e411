/*
 * Builds the display-text supplier for a history entry, choosing by the kind of contact and, for
 * user contacts, by the item's channel flag and direction. createContactDisplayNameSupplier sorts
 * by contact type and sends users on to createSenderDisplayNameSupplierForItem, which picks
 * between the current account's own username, the item's author, the item's stored contact name,
 * or the contact itself. Every call uses the account and contact list read when the instance is
 * built.
 */
package com.seldezo.client.history

import android.content.Context
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.StaticDisplayTextSupplier
import com.seldezo.config.Config
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.User
import com.seldezo.core.DisplayNames
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.core.EmptyDisplayNameSupplier
import com.seldezo.core.HistoryDisplayNameSupplierFactory
import com.seldezo.history.HistoryItem
import com.seldezo.localization.LanguageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

open class HistoryDisplayNameSupplierFactoryImpl @Inject constructor(
    @ApplicationContext val context: Context,
    val config: Config,
    val languageManager: LanguageManager,
    val accounts: Accounts,
    val displayNames: DisplayNames
): HistoryDisplayNameSupplierFactory {

    /**
     * Read once at construction and never re-read, so every supplier from this instance uses this
     * account and its contact list.
     */
    val account: Account = accounts.getCurrent()
    val contactList: ContactList = account.contactList

    /**
     * A null contact reaches the else branch and gives StaticDisplayTextSupplier(null).
     */
    override fun createContactDisplayNameSupplier(item: HistoryItem, contact: Contact?): DisplayTextSupplier =
        when (contact) {
            is User -> createSenderDisplayNameSupplierForItem(item, contact)
            is Adhoc -> displayNames.getAdhocDisplayNameSupplier(contactList, account, contact)
            else -> StaticDisplayTextSupplier(contact?.displayName)
        }

    override fun createSenderDisplayNameSupplierForItem(item: HistoryItem, contact: Contact?): DisplayTextSupplier =
        if (item.contactChannel) {
            // For an outgoing channel item the sender is the current account, so the name comes
            // from its username.
            if (!item.isIncoming) {
                displayNames.getUserDisplayNameSupplier(
                    contactList, account, account.username, null, true
                )
            } else {
                // Gives an empty supplier when the item has no author, or when the channel-user
                // lookup returns null.
                item.author?.let { author ->
                    displayNames.getChannelUserDisplayNameSupplier(contactList, account, author, true)
                        ?: EmptyDisplayNameSupplier()
                } ?: EmptyDisplayNameSupplier()
            }
        } else if (contact == null) {
            // A non-channel item with no contact falls back to the item's stored contact name, or
            // "" when that is null.
            displayNames.getUserDisplayNameSupplier(
                contactList, account, item.contactName ?: "", null, true
            )
        } else {
            displayNames.getUserDisplayNameSupplier(
                contactList, account, contact, null, true
            )
        }
}
