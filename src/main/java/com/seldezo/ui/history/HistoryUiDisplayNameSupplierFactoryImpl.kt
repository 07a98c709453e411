package com.seldezo.ui.history

import android.content.Context
import com.seldezo.accounts.Accounts
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl
import com.seldezo.client.history.HistoryItemChannelUsers
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.history.HistoryItem
import com.seldezo.localization.LanguageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Builds the history names on the names of the contact list of the current account. */
class HistoryUiDisplayNameSupplierFactoryImpl @Inject constructor(
    @ApplicationContext context: Context,
    config: Config,
    languageManager: LanguageManager,
    accounts: Accounts,
    displayNames: DisplayNames,
) : HistoryDisplayNameSupplierFactoryImpl(context, config, languageManager, accounts, displayNames),
    HistoryUiDisplayNameSupplierFactory {

    override fun getAuthorDisplayName(item: HistoryItem): DisplayTextSupplier =
        createSenderDisplayNameSupplierForItem(item, null)

    override fun getContactDisplayName(item: HistoryItem): DisplayTextSupplier =
        createContactDisplayNameSupplier(item, findContact(item))

    private fun findContact(item: HistoryItem): Contact? {
        val name = item.contactName ?: return null
        return if (item.contactChannel) contactList.getChannelOrGroup(name) else contactList.getUser(name)
    }

    override fun create(item: HistoryItem): DisplayTextSupplier = getAuthorDisplayName(item)

    override fun createCallDisplayNameSupplier(item: HistoryItem): DisplayTextSupplier =
        if (item.contactChannel) getAuthorDisplayName(item) else getContactDisplayName(item)

    override fun createDisplayNameSupplier(item: HistoryItem, contact: Contact?): DisplayTextSupplier =
        createSenderDisplayNameSupplierForItem(item, contact)

    override fun createUserDisplayNameSuppliers(item: HistoryItemChannelUsers): List<DisplayTextSupplier> =
        item.userList.orEmpty().map { name ->
            displayNames.getChannelUserDisplayNameSupplier(contactList, account, name, null, true)
        }
}
