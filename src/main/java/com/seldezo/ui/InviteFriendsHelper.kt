package com.seldezo.ui

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.addressbook.AddressBook
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Customizations
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.localization.LanguageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.util.Runner
import dagger.Lazy
import javax.inject.Provider

/**
 * Invites address book contacts to a channel: the invitations carry the channel, so the friends
 * join it when they sign up.
 */
class InviteFriendsHelper(
    private val selectedChannel: Channel?,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    contactInvitationNotifications: Lazy<ContactInvitationNotificationManager>,
    powerManager: Lazy<PowerManager>,
    languageManager: Lazy<LanguageManager>,
    uiManager: Lazy<UiManager>,
    customizations: Lazy<Customizations>,
    analytics: Lazy<AnalyticsController>,
    uiRunner: Lazy<Runner>,
    dynamicLinkGenerator: Lazy<DynamicLinkGenerator>,
    contactManager: Lazy<ContactManager>,
    networkEnvironment: Lazy<NetworkCoreEnvironment>,
    addressBook: Lazy<AddressBook>,
    private val config: Config,
    private val crypto: Crypto,
    social: Social,
    httpClientProvider: Provider<HttpClient>,
) : ImportUsersHelper(
    contactInvitationNotifications,
    powerManager,
    languageManager,
    uiManager,
    customizations,
    analytics,
    uiRunner,
    dynamicLinkGenerator,
    contactManager,
    networkEnvironment,
    addressBook,
    social,
    httpClientProvider,
) {
    /** The channel, while the account that opened the screen is still the active one. */
    override val invitedChannels: List<Channel>?
        get() = selectedChannel?.takeIf { activeAccountUseCase() != null }?.let { listOf(it) }
}
