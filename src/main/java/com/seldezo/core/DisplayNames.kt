package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList

/**
 * The names that the UI shows for contacts, users and channel users: the profile's full name
 * when known, else the fallback or the username. With pronouns, the user's pronouns are added.
 * The variants without a contact list and account use those of the current account.
 */
interface DisplayNames {
    fun getContactDisplayName(contact: Contact, fallbackName: String? = null, pronouns: Boolean = false): String?

    fun getContactDisplayName(
        contactList: ContactList,
        account: Account,
        contact: Contact,
        fallbackName: String?,
        pronouns: Boolean,
    ): String?

    /**
     * Never null: a contact without a name gives "".
     */
    fun getContactDisplayNameSafe(contact: Contact?): String

    fun getContactDefaultName(contactType: Int): String?

    fun getUserDisplayName(name: String, fallbackName: String? = null, pronouns: Boolean = false): String?

    fun getUserDisplayName(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String? = null,
        pronouns: Boolean = false,
    ): String?

    fun getChannelUserDisplayName(name: String, fallbackName: String? = null, pronouns: Boolean = false): String?

    fun getChannelUserDisplayName(channelUser: ChannelUser, pronouns: Boolean = false): String?

    fun getChannelUserDisplayName(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean,
    ): String?

    fun getChannelUserDisplayName(
        contactList: ContactList,
        account: Account,
        channelUser: ChannelUser,
        pronouns: Boolean,
    ): String?

    fun getAdhocDisplayNameSupplier(contactList: ContactList, account: Account, adhoc: Adhoc): DisplayTextSupplier

    fun getUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean,
    ): DisplayTextSupplier

    fun getUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        contact: Contact,
        fallbackName: String?,
        pronouns: Boolean,
    ): DisplayTextSupplier

    fun getChannelUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean,
    ): DisplayTextSupplier

    fun getChannelUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        channelUser: ChannelUser,
        pronouns: Boolean,
    ): DisplayTextSupplier
}
