package com.seldezo.ui.notifications

import com.seldezo.accounts.Account
import com.seldezo.client.core.StaticDisplayTextSupplier
import com.seldezo.config.Config
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.User
import com.seldezo.core.DisplayNames
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.Message
import com.seldezo.messages.NotificationDisplayNameSupplierFactory
import javax.inject.Provider

/**
 * The names in the notifications of one account: the account and its contact list are read from
 * the providers each time, so a notification shows the names as they are when it is redrawn.
 */
class NotificationDisplayNameSupplierFactoryImpl(
    private val accountProvider: Provider<Account>,
    private val contactListProvider: Provider<ContactList>,
    private val displayNames: DisplayNames,
    private val config: Config,
    @Suppress("UNUSED_PARAMETER") languageManager: LanguageManager
) : NotificationDisplayNameSupplierFactory {

    override fun constructNotificationTitleDisplayName(
        name: String,
        message: Message?,
        stripSender: Boolean,
        grayOutText: Boolean
    ): DisplayTextSupplier {
        val contactList = contactListProvider.get()
        val contact = message?.contact ?: contactList.getUser(name)
        // When senders of a shared device have conflicting names, the title is the plain name and
        // each line says who sent it.
        return if (!stripSender && contact is User) {
            displayNames.getUserDisplayNameSupplier(contactList, accountProvider.get(), contact, name, false)
        } else {
            StaticDisplayTextSupplier(contact?.displayName ?: name)
        }
    }

    override fun constructChildItemDisplayName(message: Message, forceShowDisplayNames: Boolean): DisplayTextSupplier? {
        val senderDisplayName = message.senderDisplayName
        // The name the sender typed on a shared device is shown when the names conflict.
        if (forceShowDisplayNames && config.enableSharedDeviceAccounts.value && !senderDisplayName.isNullOrEmpty()) {
            return StaticDisplayTextSupplier(senderDisplayName)
        }
        return constructChildItemDisplayName(message.author)
    }

    /** Only channel messages carry an author; messages from users show no sender name. */
    override fun constructChildItemDisplayName(author: ChannelUser?): DisplayTextSupplier? {
        if (author == null || author.name.isNullOrEmpty()) {
            return null
        }
        return displayNames.getChannelUserDisplayNameSupplier(contactListProvider.get(), accountProvider.get(), author, false)
    }
}
