package com.seldezo.platform.conversations

import android.content.Context
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.config.Config
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactListProvider
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.conversationsplugin.NewConversationNotificationManagerImpl
import com.seldezo.conversationsplugin.NewConversationTracker
import com.seldezo.conversationsplugin.NewConversationTrackerFactory
import com.seldezo.conversationsplugin.NewConversationTrackerImpl
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.plugins.PlugInNotificationManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.notifications.NotificationDisplayNameSupplierFactoryImpl
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the new-conversation tracker of the account signed in now, with its notifications shown
 * through the plug-in notification manager.
 */
class NewConversationTrackerFactoryImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val contactDependencies: Lazy<ContactDependencies>,
    private val displayNames: Lazy<DisplayNames>,
    private val uiManager: Lazy<UiManager>,
    private val config: Config,
    private val logger: Logger,
    private val plugInNotificationManager: Lazy<PlugInNotificationManager>,
    private val languageManager: LanguageManager,
    private val messageManager: Lazy<MessageManager>,
    private val accounts: Lazy<Accounts>,
    private val contactSelector: Lazy<ContactSelector>,
    private val contactList: ContactListProvider,
    private val analytics: Lazy<AnalyticsController>,
    private val pttBus: Lazy<PttBus>,
) : NewConversationTrackerFactory {

    override fun create(profileImageHelper: ProfileImageHelper, disableChannels: Boolean): NewConversationTracker {
        val account = accounts.get().current
        val contacts = contactList.find(account)
        val notificationManager = NewConversationNotificationManagerImpl(
            appContext,
            plugInNotificationManager.get(),
            uiManager.get(),
            languageManager,
            messageManager.get(),
        )
        val displayNameSuppliers = NotificationDisplayNameSupplierFactoryImpl(
            Provider<Account> { account },
            Provider<ContactList> { contacts },
            displayNames.get(),
            config,
            languageManager,
        )
        return NewConversationTrackerImpl(
            notificationManager = notificationManager,
            profileImageHelper = profileImageHelper,
            notificationDisplayNames = displayNameSuppliers,
            interactionTimeoutMinutes = config.newConversationsTimeoutMinutes,
            contactSelector = contactSelector.get(),
            contacts = contacts,
            logger = logger,
            analytics = analytics.get(),
            pttBus = pttBus.get(),
            uiManager = uiManager.get(),
            disableChannels = disableChannels,
        )
    }
}
