package com.seldezo.ui

import android.app.Activity
import com.seldezo.addressbook.AddressBook
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Customizations
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.dynamiclinks.InvitationType
import com.seldezo.localization.LanguageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Environment
import com.seldezo.util.Runner
import dagger.Lazy
import javax.inject.Provider

/**
 * The address book contacts to add or invite. A contact already on the app is added through the
 * address book sync; any other one gets an invitation by SMS or e-mail, from the invitation service.
 */
open class ImportUsersHelper(
    contactInvitationNotifications: Lazy<ContactInvitationNotificationManager>,
    private val powerManager: Lazy<PowerManager>,
    languageManager: Lazy<LanguageManager>,
    uiManager: Lazy<UiManager>,
    customizations: Lazy<Customizations>,
    analytics: Lazy<AnalyticsController>,
    uiRunner: Lazy<Runner>,
    dynamicLinkGenerator: Lazy<DynamicLinkGenerator>,
    contactManager: Lazy<ContactManager>,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val addressBook: Lazy<AddressBook>,
    social: Social,
    private val httpClientProvider: Provider<HttpClient>,
) : AddressBookHelper(
    contactInvitationNotifications,
    powerManager,
    languageManager,
    uiManager,
    analytics,
    customizations,
    uiRunner,
    dynamicLinkGenerator,
    contactManager,
    social,
) {
    /** The channels the invited contacts are also invited to. */
    protected open val invitedChannels: List<Channel>?
        get() = null

    override fun fetchContacts(): List<AddressBookContact> = addressBook.get().contacts ?: emptyList()

    override fun fetchRecentContacts(): List<AddressBookContact>? = null

    override fun inviteContact(
        host: Activity,
        selfUsername: String,
        contact: AddressBookContact,
        updateListener: ContactUpdateListener,
        inviteSuccessHandler: () -> Unit,
    ) {
        if (contact.isOnSeldezo()) {
            Environment.getClient()?.syncAddressBook(listOf(contact))
            cancelInvite(contact, updateListener)
            inviteSuccessHandler()
            return
        }
        val phones = ArrayList<String>()
        val emails = ArrayList<String>()
        partitionContacts(host, listOf(contact), null, null, phones, emails)
        contact.setInviteInProgress(true)
        val sender = selfUsername.ifEmpty { networkEnvironment.get().username }
        getInvitations(host, selfUsername, contact, updateListener, InvitationType.USER)
            .send(host, powerManager.get(), httpClientProvider, sender, emails, phones, invitedChannels, false)
        inviteSuccessHandler()
    }
}
