/*
 * Keeps one address-book helper per screen instance, picks its kind on the first request and
 * reuses it afterwards, so it lasts across activity recreation as any ViewModel does. The
 * constructor only receives dependencies, most of them wrapped in dagger.Lazy, and passes them
 * unchanged to whichever helper is built; the Lazy ones are not resolved here. getOrCreateHelper
 * builds the helper and starts its loading once, then on every call attaches the latest listener
 * and notifies it. onCleared cancels loading when the ViewModel is discarded.
 */
package com.seldezo.ui

import android.content.Intent

import androidx.lifecycle.ViewModel

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.addressbook.AddressBook
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.contactpicker.ContactPicker
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Customizations
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.crypto.Crypto
import com.seldezo.di.ForegroundScope
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.localization.LanguageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.util.Runner

import dagger.Lazy

import java.lang.ref.WeakReference

import javax.inject.Inject
import javax.inject.Provider

class ImportUsersActivityViewModel @Inject constructor(
    private val contactInvitationNotifications: dagger.Lazy<ContactInvitationNotificationManager>,
    private val powerManager: dagger.Lazy<PowerManager>,
    private val languageManager: dagger.Lazy<LanguageManager>,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    private val uiManager: dagger.Lazy<UiManager>,
    private val contactPicker: ContactPicker,
    private val customizations: dagger.Lazy<Customizations>,
    private val analytics: dagger.Lazy<AnalyticsController>,
    @ForegroundScope private val uiRunner: dagger.Lazy<Runner>,
    private val dynamicLinkGenerator: dagger.Lazy<DynamicLinkGenerator>,
    private val contactManager: dagger.Lazy<ContactManager>,
    private val networkEnvironment: dagger.Lazy<NetworkCoreEnvironment>,
    private val addressBook: dagger.Lazy<AddressBook>,
    private val config: Config,
    private val crypto: Crypto,
    private val social: Social,
    private val httpClientProvider: Provider<HttpClient>,
    private val imageLoader: ImageLoader,
) : ViewModel() {

    /**
     * Null until the first getOrCreateHelper call; after that it is never replaced, so the branch
     * chosen then holds for the ViewModel's whole lifetime.
     */
    private var helper: AddressBookHelper? = null

    /**
     * forChannel, isRecentEnabled and intent only matter on the first call, when the helper is
     * built; later calls ignore them and only use contactUpdateListener.
     */
    fun getOrCreateHelper(
        contactUpdateListener: AddressBookHelper.ContactUpdateListener,
        forChannel: String?,
        isRecentEnabled: Boolean,
        intent: Intent,
    ): AddressBookHelper {
        val helper = this.helper ?: kotlin.run {
            // Exactly one branch is taken: the literal "contact_picker_channel" gives a
            // ContactPickerHelper, any other non-null channel gives an InviteFriendsHelper, and
            // null gives an ImportUsersHelper.
            when {
                // Only this branch uses the intent, and only it receives contactPicker and
                // imageLoader.
                forChannel == "contact_picker_channel" -> ContactPickerHelper(
                    intent = intent,
                    contactInvitationNotificationManagerProvider = contactInvitationNotifications,
                    powerManagerProvider = powerManager,
                    languageManagerProvider = languageManager,
                    uiManagerProvider = uiManager,
                    contactPicker = contactPicker,
                    customizationsProvider = customizations,
                    analyticsProvider = analytics,
                    uiRunnerProvider = uiRunner,
                    dynamicLinkGenerator = dynamicLinkGenerator,
                    contactManagerProvider = contactManager,
                    networkEnvironmentProvider = networkEnvironment,
                    addressBookProvider = addressBook,
                    crypto = crypto,
                    imageLoader = imageLoader,
                    social = social,
                )

                forChannel != null -> {
                    // The active account is read at build time; with no active account or no
                    // contact list the channel stays null, and the InviteFriendsHelper is still
                    // created with a null selectedChannel.
                    val account = activeAccountUseCase.invoke()
                    val contactList = account?.contactList
                    val channel =
                        if (account != null && contactList != null) contactList.getChannel(forChannel)
                        else null
                    InviteFriendsHelper(
                        selectedChannel = channel,
                        activeAccountUseCase = activeAccountUseCase,
                        contactInvitationNotifications = contactInvitationNotifications,
                        powerManager = powerManager,
                        languageManager = languageManager,
                        uiManager = uiManager,
                        customizations = customizations,
                        analytics = analytics,
                        uiRunner = uiRunner,
                        dynamicLinkGenerator = dynamicLinkGenerator,
                        contactManager = contactManager,
                        networkEnvironment = networkEnvironment,
                        addressBook = addressBook,
                        config = config,
                        crypto = crypto,
                        social = social,
                        httpClientProvider = httpClientProvider,
                    )
                }

                else -> ImportUsersHelper(
                    contactInvitationNotifications = contactInvitationNotifications,
                    powerManager = powerManager,
                    languageManager = languageManager,
                    uiManager = uiManager,
                    customizations = customizations,
                    analytics = analytics,
                    uiRunner = uiRunner,
                    dynamicLinkGenerator = dynamicLinkGenerator,
                    contactManager = contactManager,
                    networkEnvironment = networkEnvironment,
                    addressBook = addressBook,
                    social = social,
                    httpClientProvider = httpClientProvider,
                )
            }.also {
                // The recent-users flag is set before loadContacts so the first load already sees
                // it; the helper is cached only after loading has started.
                it.setRecentUsersEnabled(isRecentEnabled)
                it.loadContacts()
                this.helper = it
            }
        }
        // Wrapped in a WeakReference so the helper, which lives as long as the ViewModel, does not
        // keep an old listener reachable after a new one replaces it or its owner goes away.
        helper.setContactUpdateListener(WeakReference(contactUpdateListener))
        // Runs on every call, whether the helper is cached or new, so a listener attached to an
        // existing helper is notified as well.
        helper.notifyListener()
        return helper
    }

    public override fun onCleared() {
        super.onCleared()
        // Does nothing when no helper was ever created; otherwise stops the helper's loading once
        // the ViewModel is cleared.
        helper?.cancelLoading()
    }
}
