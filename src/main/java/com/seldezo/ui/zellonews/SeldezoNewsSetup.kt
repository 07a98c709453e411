/*
 * Wires up a news bot for the current account and starts or stops it in response to numbered bus
 * events. Construction resolves the bot contact and subscribes to the bus; event handlers then
 * reload the contact, stop the bot, or call startNews. startNews checks the remote flag, whether a
 * message was ever sent or received, and whether a picture processor can be built before creating
 * a SeldezoNews. The shared mutable state is botContact, news and scope; a running bot is
 * restarted from inside its own scope whenever the upsell tags change.
 */
package com.seldezo.ui.zellonews

import android.content.Context
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.SeldezoNewsBotContact
import com.seldezo.client.contacts.SeldezoNewsBotProfile
import com.seldezo.client.core.messages.MessageProcessor
import com.seldezo.client.core.messages.PictureMessageProcessorImpl
import com.seldezo.client.core.messages.TextMessageProcessorImpl
import com.seldezo.client.core.zellonews.SeldezoNews
import com.seldezo.client.core.zellonews.SeldezoNewsApiConnection
import com.seldezo.client.core.zellonews.SeldezoNewsApiConnectionImpl
import com.seldezo.client.core.zellonews.SeldezoNewsHistoryCallback
import com.seldezo.client.core.zellonews.SeldezoNewsHistoryItemImage
import com.seldezo.client.core.zellonews.SeldezoNewsMessageEnvironment
import com.seldezo.client.core.zellonews.SeldezoNewsRecentsCallback
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.UpsellTagManager
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.history.History
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.PictureMessage
import com.seldezo.messages.TextMessage
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.timers.BackgroundTimerImpl
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.util.SystemUtils
import com.seldezo.util.TimeHelper
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Dependencies wrapped in Lazy or Provider are resolved only when a handler runs; the Provider
 * ones may yield null, and that is handled where they are read.
 */
class SeldezoNewsSetup(
    private val context: Context,
    private val logger: Logger,
    private val languageManager: LanguageManager,
    private val config: Config,
    private val storage: PersistingStorage,
    private val powerManager: PowerManager,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val analyticsController: Lazy<AnalyticsController>,
    private val messageImageLoader: Provider<out MessageImageLoader?>,
    private val customizations: Lazy<Customizations>,
    private val upsellTagManager: Lazy<UpsellTagManager>,
    private val contactManager: Lazy<ContactManager>,
    private val httpClient: Provider<out HttpClient?>,
    private val history: Provider<out History?>,
    private val recents: Lazy<Recents>,
    private val accounts: Lazy<Accounts>,
    private val contactDependencies: Lazy<ContactDependencies>,
    private val firebaseConfig: Lazy<FirebaseConfig>,
    pttBusProvider: Lazy<PttBus>,
) {

    /**
     * Both callbacks are lazy, so every add or remove call gets the same instance, which
     * removeCallback depends on.
     */
    private val historyCallback by lazy { createHistoryCallback() }
    private val recentsCallback by lazy { createRecentsCallback() }

    /**
     * Replaced with the list's own instance whenever the contact list already holds a bot contact
     * with the same id, so later status and name updates reach the listed object.
     */
    private var botContact: SeldezoNewsBotContact
    private var news: SeldezoNews? = null

    /**
     * Non-null only while a started bot is listening for tag changes; cancelled and cleared
     * together with news in stopNews.
     */
    private var scope: CoroutineScope? = null

    init {
        // Reuse the bot contact already in the contact list, if there is one
        botContact = contactDependencies.get().let { SeldezoNewsBotContact(it) }
        (contactList.findById(botContact.id) as? SeldezoNewsBotContact)?.let { botContact = it }
        // Runs before the bus subscription, so the contact is named and in the list before any
        // event can arrive.
        updateBotContact()

        // Collected on the main scope; event codes not listed in the when are ignored.
        pttBusProvider.get().collect(scope = ScopeHelper.main()) { event ->
            when (event.type) {
                0 -> reloadBot()
                1 -> onBotOffline()
                22, 23 -> stop()
                // Registers the history callback on each such event, provided History is currently
                // available.
                42 -> history.get()?.addCallback(historyCallback)
                142 -> updateBotContact()
                176, 177 -> restartNews()
            }
        }
    }

    /**
     * Stops the old bot without clearing news, rebuilds the contact as init does, and registers
     * the recents callback.
     */
    private fun reloadBot() {
        news?.stop2()
        botContact = contactDependencies.get().let {
            SeldezoNewsBotContact(it)
        }
        (contactList.findById(botContact.id) as? SeldezoNewsBotContact)?.let {
            botContact = it
        }
        updateBotContact()
        recents.get().addCallback(recentsCallback)
    }

    private fun onBotOffline() {
        // Marks the bot contact with status 2 and reports it to the network layer as offline
        // before attempting a start.
        botContact.status = 2
        networkEnvironment.get().onContactStatus(false, botContact)
        startNews()
    }

    private fun restartNews() {
        startNews()
    }

    private fun stop() {
        stopNews()
    }

    /**
     * Safe to call when nothing is running: the stop log and stop2 happen only if news exists, and
     * clearing then proceeds.
     */
    private fun stopNews() {
        news?.let {
            logger.write("(NEWS) Stopping")
            it.stop2()
        }
        news = null
        scope?.cancel()
        scope = null
    }

    /**
     * Each return leaves news null except the isRunning one, so a later event can retry the start.
     */
    private fun startNews() {
        if (!firebaseConfig.get().enableNewsbot) {
            stopNews()
            logger.write("(NEWS) Not starting (disabled by the remote config)")
            // When the remote flag is off, the bot is also taken out of recents and its callback
            // removed; the contact stays in the contact list.
            with(recents.get()) {
                removeCallback(recentsCallback)
                remove(botContact)
            }
            return
        }

        if (news?.isRunning == true) {
            // Already running
            return
        }
        scope?.cancel()
        stopNews()
        // Both values default to 0 via optLong; for example sent=0 and received=5 still starts,
        // and only 0 and 0 returns here.
        val userMessageLastTimeSent = config.optLong("timeBeforeFirstSentMessage")
        val userMessageLastTimeReceived = config.optLong("timeBeforeFirstReceivedMessage")
        if (userMessageLastTimeSent == 0L && userMessageLastTimeReceived == 0L) {
            // If user has not sent a message yet, then we should not start Seldezo News.
            logger.write("(NEWS) Not starting (user has not sent a message yet)")
            return
        }
        // Returns null only when the message image loader is not yet available.
        val configuration = createConfiguration()
        if (configuration == null) {
            logger.write("(NEWS) Not starting (app is initializing)")
            return
        }
        news = SeldezoNews(configuration).apply {
            logger.write("(NEWS) Starting")
            start2()
        }
        val startScope = TimeHelper.getLocalTime(context)

        // A fresh main-thread scope per start; drop(1) skips the value the tag flow emits first,
        // so only later changes trigger a stop and restart, which also rebuilds the configuration
        // with the new tagNames.
        scope = CoroutineScope(Dispatchers.Main).also {
            it.launch {
                upsellTagManager.get().tags.drop(1).collect {
                    // Restart the bot so that it picks up the changed tags
                    if (news != null) {
                        // stopNews cancels this very scope, and the following startNews installs a
                        // new one.
                        stopNews()
                        startNews()
                    }
                }
            }
        }
    }

    /**
     * Reads the stored name under a per-account key, then either adopts the listed contact or adds
     * this one hidden and makes recents reassign contacts.
     */
    private fun updateBotContact() {
        botContact.fullName = storage.getString("last_checked_name${getStorageKeySuffix()}")
        (botContact.profile as? SeldezoNewsBotProfile)?.setLanguageManager(languageManager)
        val contactList = contactList
        (contactList.findById(botContact.id) as? SeldezoNewsBotContact)?.let {
            botContact = it
            it.fullName = storage.getString("last_checked_name${getStorageKeySuffix()}")
        } ?: contactList.addHiddenContact(botContact).also {
            recents.get().assignContacts()
        }
        // Runs on both branches, after botContact points at the instance actually in the list.
        contactList.applyContactPendingCounter(botContact)
    }

    /**
     * Joins username and network name with a colon, e.g. user u1 on network n1 gives "u1:n1", so
     * the name key becomes "last_checked_name" followed by "u1:n1".
     */
    private fun getStorageKeySuffix() = "${accounts.get().current.username}:${AnalyticsUtils.getNetworkName(customizations.get().provideCurrent())}"

    /**
     * Read afresh on each access, so it follows whichever account is current.
     */
    private val contactList: ContactList
        get() = accounts.get().current.contactList

    /**
     * The text processor is always built, but a missing picture processor aborts the whole
     * configuration.
     */
    private fun createConfiguration(): SeldezoNews.Configuration? {
        val textProcessor = createTextProcessor()
        val pictureProcessor = createPictureProcessor() ?: return null
        val analytics = analyticsController.get()
        val backgroundTimer = BackgroundTimerImpl(powerManager)
        return SeldezoNews.Configuration(
            botContact = botContact,
            connection = createApiConnection(),
            storage = storage,
            powerManager = powerManager,
            analytics = analytics,
            accountPrefs = null,
            contactList = contactList,
            textMessageProcessor = textProcessor,
            pictureMessageProcessor = pictureProcessor,
            languageManager = languageManager,
            backgroundTimer = backgroundTimer,
            // One day
            messageLifetime = 86400000L,
            networkType = customizations.get().provideCurrent().network,
            appVersion = SystemUtils.getAppVersion(context),
            customization = customizations.get().provideCurrent(),
            suffix = getStorageKeySuffix(),
            tags = tagNames,
            extraFilters = firebaseConfig.get().seldezoNewsFilters.ifEmpty { null }
        )
    }

    /**
     * Takes the Provider itself rather than a resolved client.
     */
    private fun createApiConnection(): SeldezoNewsApiConnection = SeldezoNewsApiConnectionImpl(httpClient, logger, botContact)

    /**
     * The elvis return inside the argument list exits the function with null before the processor
     * is constructed.
     */
    private fun createPictureProcessor(): MessageProcessor<PictureMessage>? {
        return PictureMessageProcessorImpl(
            SeldezoNewsMessageEnvironment(messageEnvironment.get()),
            messageImageLoader.get() ?: return null,
            contactManager.get(),
            imageFactory = SeldezoNewsHistoryItemImage.Factory
        )
    }

    private fun createHistoryCallback(): SeldezoNewsHistoryCallback = SeldezoNewsHistoryCallback(context, analyticsController.get())

    private fun createTextProcessor(): MessageProcessor<TextMessage> = TextMessageProcessorImpl(
        SeldezoNewsMessageEnvironment(messageEnvironment.get()),
        contactManager.get()
    )

    private fun createRecentsCallback(): SeldezoNewsRecentsCallback = SeldezoNewsRecentsCallback(analyticsController.get())

    /**
     * A null tag value becomes an empty set.
     */
    private val tagNames: Set<String>
        get() = upsellTagManager.get().tags.value ?: emptySet()
}
