package com.seldezo.ui

import android.content.Context
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.client.core.SeldezoClient
import com.seldezo.client.core.events.EventImpl
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.contacts.ContactListProvider
import com.seldezo.core.EventBusListener
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.di.SingletonDependencies
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.notifications.NotificationManagerCollection
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.ui.messages.MessageRestrictionSetup
import com.seldezo.util.Time
import com.seldezo.zac.ExternalConfigSetup
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Optional
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Starts the client once the app config is in: the analytics, the client itself (made the current
 * client, its events sent to the app starter), the notification counters, the PTT buttons and the
 * services; then the language is loaded, which ends the start-up (SeldezoStarterImpl waits for the
 * language to be in).
 */
@Singleton
class SeldezoClientHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
    private val seldezoClient: Lazy<SeldezoClient>,
    private val languageManager: LanguageManager,
    private val contactInvitationNotificationManager: Lazy<ContactInvitationNotificationManager>,
    private val uiManager: Lazy<UiManager>,
    private val pttBus: Lazy<PttBus>,
    private val accounts: Lazy<Accounts>,
    private val externalConfigSetup: Optional<ExternalConfigSetup>,
    private val messageNotificationManager: Lazy<MessageNotificationManager>,
    private val time: Time,
    private val contactListProvider: Lazy<ContactListProvider>,
    private val pttButtons: Lazy<PttButtons>,
    private val messageRestrictionSetup: MessageRestrictionSetup,
) {
    private var started = false

    /**
     * Runs once; later calls are ignored.
     *
     * @param loadConfig Reads the stored app config.
     * @param events Receives the client's events.
     * @param analyticsStarter Builds the analytics controller, if the app has one.
     * @param createDependencies Creates the host's own dependencies once the config is in.
     * @param initServices Starts the app's services once the client exists.
     * @param disableSleep Keeps the client from letting the device sleep while it works.
     */
    fun start(
        loadConfig: () -> Config,
        events: EventBusListener,
        analyticsStarter: AnalyticsStarter?,
        createDependencies: ((ExternalConfigSetup?) -> Unit)?,
        initServices: () -> Unit,
        disableSleep: Boolean,
    ) {
        if (started) {
            logger.writeError("(APP) The client was started already")
            return
        }
        started = true
        val tickCount = time.getTickCount()
        val config = loadConfig()
        val setup = externalConfigSetup.orElse(null)
        analyticsStarter?.let {
            SingletonDependencies.analytics = it.createAnalytics(setup)
        }
        createDependencies?.invoke(setup)
        SingletonDependencies.appIntentManager = SingletonDependencies.appIntentManager ?: AppIntentManagerImpl(context)

        val client = seldezoClient.get()
        client.setSleepDisabled(disableSleep)
        client.addListener(events)
        Environment.setClient(client)
        client.startCommandRunner()
        client.setInitialAccount()
        logger.write("(APP) Client created for ${accounts.get().count} account(s) and " +
                "${contactListProvider.get().count} contact list(s), language ${config.language.value}, " +
                "sdk mode ${uiManager.get().sdkMode}, ${messageNotificationManager.get().getNotificationCount()} notification(s)")

        NotificationManagerCollection.add(contactInvitationNotificationManager.get())
        messageRestrictionSetup.setup()
        pttButtons.get().init {
            pttBus.get().post(EventImpl(PTT_BUTTONS_CHANGED))
        }

        initServices()
        languageManager.init()
        logger.write("(APP) Client started in ${time.getTickCount() - tickCount} ms")
    }

    private companion object {
        const val PTT_BUTTONS_CHANGED = 118
    }
}
