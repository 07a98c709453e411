/*
 * Supplies a history row's dependencies and decides whether an incoming item came from a
 * shared-device account. That needs the config switch on, and then it finds the sender. For
 * channel items the sender is the author, or the first channel user name when there is no author;
 * for other items it is the row's contact.
 */
package com.seldezo.ui.history

import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.history.HistoryItemChannelUsers
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.SignInManager
import com.seldezo.localization.LanguageManager

class HistoryListItemEnvironmentImpl(
    override val historyItem: HistoryItemImpl,
    override val contact: Contact,
    override val displayNames: HistoryUiDisplayNameSupplierFactory,
    override val contactInfo: ContactInfoUseCase,
    override val config: Config,
    override val contactList: ContactList,
    override val firebaseConfig: FirebaseConfig,
    override val signInManager: SignInManager,
    override val contactSelector: ContactSelector,
    override val languageManager: LanguageManager,
) : HistoryListItemEnvironment {
    /**
     * A getter, so it is evaluated again on each read from the current config value.
     */
    override val isSharedDeviceAccountEnabled
        get() = config.enableSharedDeviceAccounts.value &&
                isIncomingFromSharedDevice()

    private fun isIncomingFromSharedDevice(): Boolean =
        when {
            !historyItem.isIncoming -> false
            historyItem.contactChannel -> when(historyItem.author) {
                null -> isSharedDeviceInChannelUsers()
                else -> isSharedDeviceAuthor(historyItem.author)
            }
            else -> isSharedDeviceContact(contact)
        }

    private fun isSharedDeviceInChannelUsers(): Boolean {
        return (historyItem as? HistoryItemChannelUsers)
            ?.userNames
            ?.let {
                // Only the first user name in the channel list is checked.
                contactList.getUser(it.firstOrNull())
            }?.let {
                isSharedDeviceContact(it)
            } ?: false
    }

    private fun isSharedDeviceContact(contact: Contact?): Boolean {
        val userImpl = contact as? UserImpl
        // The sender must be a UserImpl marked as a shared device whose profile timestamp is
        // greater than the item timestamp divided by 1000, and a missing profile counts as 0. For
        // example, profile 1700 passes against item 1,699,500 (1699) but fails against 1,700,000
        // (1700).
        return userImpl != null &&
                userImpl.isSharedDevice &&
                (userImpl.profile?.timestamp ?: 0L) > (historyItem.timestamp / 1000L)
    }

    private fun isSharedDeviceAuthor(author: ChannelUser?) =
        contactList.getUser(author?.name)?.let {
            isSharedDeviceContact(it)
        } ?: false
}
