/*
 * Drives app startup from onCreate to a ready state, then routes runtime events. onCreate creates
 * the handler and, once storage is unlocked, runs initApp, which starts the remote config fetch
 * (firebaseConfig). Its result, or a 6000 ms timeout, posts MSG_FIREBASE_CONFIG, whose handler
 * passes loadConfig and initServices to clientHelper.start; initServices starts the plug-ins,
 * whose completion or a 4000 ms timeout posts MSG_PLUGINS_STARTED. markAppReady does its one-time
 * work only after that message and startApp (run on a language change) have both happened, in
 * either order. After that, bus events pass through onEvent to the registered PttCallbacks, with
 * contact-list changes merged and delayed, while Bluetooth, network and broadcast callbacks feed
 * the buttons, the Wi-Fi lock and the client.
 */
package com.seldezo.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Message

import androidx.core.content.ContextCompat

import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.audio.AudioManager
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.core.BluetoothLeList
import com.seldezo.client.core.LanguageManagerSettingsEventsSource
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.client.core.analytics.ContextPropertySupplier
import com.seldezo.client.core.dispatch.DispatchSetupUseCase
import com.seldezo.client.core.events.ContactListChangedEventImpl
import com.seldezo.client.core.events.EventImpl
import com.seldezo.client.core.notifications.ContactListNotificationManager
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntryDecentralized
import com.seldezo.config.ConfigEvents
import com.seldezo.config.FirebaseConfig
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.UpsellTagManager
import com.seldezo.conversationsplugin.NewConversationsPlugIn
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.EventBusListener
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.PathsProvider
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.UiMode
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.core.bluetooth.BluetoothAccessoryType
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.core.bluetooth.BluetoothLeEvents
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.core.bluetooth.BluetoothSppEvents
import com.seldezo.core.twofa.TwoFactorPlugIn
import com.seldezo.di.ConfigEntryQualifierFixedOrientation
import com.seldezo.di.ConfigEntryQualifierFontBoost
import com.seldezo.di.ConfigEntryQualifierLightTheme
import com.seldezo.di.SingletonDependencies
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.Event
import com.seldezo.events.InvalidChannelPasswordEvent
import com.seldezo.events.SafeHandler
import com.seldezo.events.SafeHandlerEvents
import com.seldezo.events.SelectedContactChangedEvent
import com.seldezo.history.History
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.MessageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.notifications.NotificationManagerCollection
import com.seldezo.platform.BluetoothConnectionStateReceiver
import com.seldezo.platform.BluetoothDiscoveryReceiver
import com.seldezo.platform.Environment
import com.seldezo.platform.NetworkInfoImpl
import com.seldezo.platform.audio.PlaybackAgcCache
import com.seldezo.platform.buttons.BluetoothLePttButton
import com.seldezo.platform.buttons.BluetoothSppPttButton
import com.seldezo.platform.buttons.HeadsetButtonReceiver
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier
import com.seldezo.platform.buttons.SonimtechKeyIdentifier
import com.seldezo.platform.crypto.CryptoTest
import com.seldezo.platform.history.HistoryRetentionIntegration
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInNotificationManager
import com.seldezo.plugins.PluginRegistry
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.HardwareKeyIdentifierRegistry
import com.seldezo.pttbuttons.IdentifyHardwareKeyUseCase
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.recents.Recents
import com.seldezo.sdk.SdkHelperImpl
import com.seldezo.ui.extensions.collect
import com.seldezo.ui.notifications.NotificationIcon26
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn
import com.seldezo.ui.settings.SettingsSetupUseCase
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn
import com.seldezo.ui.zellonews.SeldezoNewsSetup
import com.seldezo.util.ContextUtils
import com.seldezo.util.SystemUtils
import com.seldezo.util.TestUtils
import com.seldezo.util.Time
import com.seldezo.util.TimeHelper
import com.seldezo.util.UiThemeState
import com.seldezo.util.coroutines.ScopeHelper
import com.seldezo.utils.LongInt
import com.seldezo.zac.CommonZacEntries
import com.seldezo.zac.ExternalConfigSetup

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Optional

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.cancel

import org.json.JSONObject

/**
 * Built by dependency injection. Most collaborators arrive as dagger Lazy, which builds its
 * instance on the first get() and returns that same one afterwards, or as Provider, whose get() is
 * called at each use, so nothing is resolved until the startup step that first needs it. Each
 * Optional is empty unless a binding is supplied, and startOptionalPlugin skips empty ones. This
 * one object is also the listener for the handler, background changes, both Bluetooth clients and
 * pttBus, so all those callbacks share the fields below.
 */
class SeldezoStarterImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    @ConfigEntryQualifierLightTheme private val lightThemeEntry: ConfigEntryDecentralized<UiThemeState>,
    @ConfigEntryQualifierFontBoost private val fontBoostEntry: ConfigEntryDecentralized<Int>,
    @ConfigEntryQualifierFixedOrientation private val fixedOrientationEntry: ConfigEntryDecentralized<Int>,
    private val logger: Logger,
    private val config: Config,
    private val storage: PersistingStorage,
    private val time: Time,
    private val clientHelper: Lazy<SeldezoClientHelper>,
    private val pttButtons: Lazy<PttButtons>,
    private val accounts: Lazy<Accounts>,
    private val powerManager: PowerManager,
    private val pluginRegistry: Lazy<PluginRegistry>,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val contactListNotifications: Lazy<ContactListNotificationManager>,
    private val uiManager: Lazy<UiManager>,
    private val signInManager: Lazy<SignInManager>,
    private val onlineStatusManager: OnlineStatusManager,
    private val plugInNotifications: Lazy<PlugInNotificationManager>,
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val pttKeyProcessor: Lazy<PttKeyProcessor>,
    private val languageManagerLazy: Lazy<LanguageManager>,
    private val contactSelector: Lazy<ContactSelector>,
    private val customizations: Lazy<Customizations>,
    private val pttBus: Lazy<PttBus>,
    private val activeAccountUseCaseProvider: Provider<GetActiveAccountUseCase>,
    private val appInitDelayedActionProvider: Provider<AppInitDelayedAction>,
    private val messageEnvironmentProvider: Provider<MessageEnvironment>,
    private val messageManagerProvider: Provider<MessageManager>,
    private val contactManager: Lazy<ContactManager>,
    private val displayNames: Lazy<DisplayNames>,
    private val firebaseConfig: Lazy<FirebaseConfig>,
    private val analyticsController: Lazy<AnalyticsController>,
    private val bluetoothDiscoveryReceiver: Lazy<BluetoothDiscoveryReceiver>,
    private val bluetoothConnectionStateReceiver: Lazy<BluetoothConnectionStateReceiver>,
    private val widgetsManager: Lazy<WidgetsManager>,
    private val appClosedAnalytics: Lazy<AppClosedAnalytics>,
    private val consumerUpsellManager: Lazy<ConsumerUpsellManager>,
    private val dispatchSetup: Lazy<DispatchSetupUseCase>,
    private val pathsProvider: PathsProvider,
    private val languageManager: LanguageManager,
    private val externalConfigSetupOptional: Optional<ExternalConfigSetup>,
    private val messageImageLoaderProvider: Provider<MessageImageLoader>,
    private val upsellTagManager: Lazy<UpsellTagManager>,
    private val httpClientProvider: Provider<HttpClient>,
    private val identifyHardwareKeyUseCase: IdentifyHardwareKeyUseCase,
    private val svcWrapperProvider: Provider<SvcWrapper>,
    private val historyRetentionIntegration: Lazy<HistoryRetentionIntegration>,
    private val bluetoothLeListProvider: Provider<BluetoothLeList>,
    private val bluetoothLeClient: Lazy<BluetoothLeClient>,
    private val historyProvider: Provider<History>,
    private val recents: Lazy<Recents>,
    private val settingsSetupUseCase: Lazy<SettingsSetupUseCase>,
    private val contactDependencies: Lazy<ContactDependencies>,
    private val firebaseConfigDependency: Lazy<FirebaseConfig>,
    private val autoVolumePlugIn: Lazy<AutoVolumePlugIn>,
    private val blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
    private val bluetoothSppClient: Lazy<BluetoothSppClient>,
    private val twoFactorPlugInProvider: Provider<TwoFactorPlugIn>,
    private val universalApkPluginOptional: Optional<Provider<PlugIn>>,
    private val imprivataPlugInOptional: Optional<Provider<PlugIn>>,
    private val appHealthPlugInOptional: Optional<Provider<PlugIn>>,
    private val invitePlugInOptional: Optional<Provider<PlugIn>>,
    private val sharedDevicesPlugInProvider: Provider<SharedDevicesPlugIn>,
    private val newConversationsPlugInProvider: Provider<NewConversationsPlugIn>,
    private val profileUpdatePlugInProvider: Provider<ProfileUpdatePlugIn>,
) : SeldezoStarter, SafeHandlerEvents, BackgroundHelperEvents, BluetoothSppEvents, BluetoothLeEvents, EventBusListener {
    // Callbacks that receive each event passed to dispatchPttEvent, in list order. The list is
    // guarded by its own monitor, and registerFirst and registerLast keep it free of duplicates.
    private val pttCallbacks: MutableList<PttCallback> = ArrayList()
    // Null until onCreate, and a non-null value is what makes a second onCreate fail. Startup
    // timeouts, config saves and delayed contact-list flushes are all queued on it, and post drops
    // commands while it is null.
    private var handler: SafeHandler? = null
    // Taken from externalConfigSetupOptional in onCreate and handed to history retention, the
    // logger and firebaseConfig in initApp. It stays null when no setup is bound, and it is never
    // set under instrumented testing.
    private var externalConfigSetup: ExternalConfigSetup? = null
    // Wraps powerManager. It is acquired and released only from handleNetworkState, as Wi-Fi comes
    // and goes.
    private val wifiLock = WifiLock(powerManager)
    // Id of the pending connectivity debounce timer, or 0 when no timer is pending. It is also the
    // monitor that serialises scheduling the timer and its firing.
    private val networkTimerId = LongInt()
    private var languageSettingsEvents: LanguageManagerSettingsEventsSource? = null
    // Locale that the notification channels were last named for. It is null until the first
    // updateNotificationLocale call.
    private var lastLocale: String? = null
    // Set by startApp. It is one of the two flags markAppReady waits on, the other being
    // pluginsStarted.
    private var appStarted = false
    // Copied in onCreate and only forwarded to clientHelper.start.
    private var disableSleep = false
    // Contact-list change waiting for MSG_CONTACT_LIST_CHANGED, into which later non-urgent
    // changes are merged. It is read and written only while synchronized on this.
    private var pendingContactListEvent: ContactListChangedEventImpl? = null
    // Last seen lockedOut state, so the uiModeChanges collector reacts only to real transitions.
    private var isLockedOut = false
    // Filled from pttBus type-47 events and emptied by getLastInvalidChannelPasswordEvent.
    private var lastInvalidChannelPasswordEvent: InvalidChannelPasswordEvent? = null
    // This field and dependenciesCallback are held from onCreate until the MSG_FIREBASE_CONFIG
    // step passes them to clientHelper.start. Both are then set to null.
    private var analyticsStarter: AnalyticsStarter? = null
    private var dependenciesCallback: ((ExternalConfigSetup?) -> Unit)? = null
    // Invoked from markAppReady and then set to null, so the caller is told of readiness at most
    // once.
    private var onCompleteCallback: (() -> Unit)? = null
    // URL of the last BLE list load that was started. It is compared ignoring case to skip repeat
    // loads.
    private var lastBleListUrl: String? = null
    // Tick count taken when the remote config fetch began. It is used only for the elapsed time in
    // the MSG_FIREBASE_CONFIG log.
    private var firebaseStartTick = 0L
    // Set by the first MSG_FIREBASE_CONFIG to be handled. The fetch result and the timeout both
    // post that message, and whichever arrives second is ignored.
    private var firebaseConfigHandled = false
    // Set by the first MSG_PLUGINS_STARTED, whether that is the real completion or the timeout.
    // markAppReady requires it.
    private var pluginsStarted = false
    // Tick count taken in startPlugins for the elapsed time in the success log.
    private var pluginStartTick = 0L

	// Read-and-clear: each stored event is returned once, and later calls return null until pttBus
	// delivers another type-47 event. A type-47 event that is not an InvalidChannelPasswordEvent
	// stores null.
	override fun getLastInvalidChannelPasswordEvent(): InvalidChannelPasswordEvent? {
		val event = lastInvalidChannelPasswordEvent
		lastInvalidChannelPasswordEvent = null
		return event
	}

    // Both callbacks go through post, so they run later on the handler rather than inside the
    // language manager's call, and they are dropped while the handler is null. Each language
    // change reruns startApp; markAppReady makes sure its one-time work happens only once.
    private fun createLanguageEvents(): LanguageManagerEvents = object : LanguageManagerEvents {
        override fun onLanguageChanged() {
            post { startApp() }
        }

        override fun onLanguagesLoaded() {
            post { sendPostStartEvent() }
        }
    }

    // Main initialisation, which onCreate reaches once storage is unlocked. It starts the remote
    // config fetch with a timeout, prepares config entries, power, notification channels and
    // native libraries, and begins collecting pttBus events. The rest of startup continues in the
    // MSG_FIREBASE_CONFIG handler.
    private fun initApp() {
        val tickCount = time.getTickCount()
        logger.write("(APP) Init")
		// History retention gets the setup before performSetup runs, and gets null when no setup
		// is bound.
		historyRetentionIntegration.get().externalConfigSetup = externalConfigSetup
		// performSetup may yield null, in which case apply is skipped and none of the shared
		// entries are registered for external configuration.
		externalConfigSetup?.performSetup()?.apply {
			registerValueForExternalConfiguration(CommonZacEntries.debugMode)
			registerValueForExternalConfiguration(CommonZacEntries.primaryExportedFlag)
			registerValueForExternalConfiguration(CommonZacEntries.secondaryExportedFlag)
			registerValueForExternalConfiguration(CommonZacEntries.betaServers)
			registerValueForExternalConfiguration(CommonZacEntries.skipVendorDomainCheck)
		}
		logger.configure(externalConfigSetup)
        // On both onCreate paths this point is reached only after storage.init() returned true or
        // storage.initialized emitted true.
        storage.init()
        SeldezoActivity.updateLastActivityTime()
        // Stamped just before configure, so the delta logged in MSG_FIREBASE_CONFIG covers the
        // whole fetch.
        firebaseStartTick = time.getTickCount()
		// The result comes back as MSG_FIREBASE_CONFIG with arg1 set to 1 for success or 2 for
		// failure; arg1 0 is used by the timeout below. Sending a message instead of acting inside
		// the callback moves the rest of startup onto the handler.
		firebaseConfig.get().configure(externalConfigSetup, logger, accounts.get()) { success ->
			handler?.let { safeHandler ->
				safeHandler.sendMessage(
					safeHandler.obtainMessage(
						MSG_FIREBASE_CONFIG,
						if (success) 1 else 2,
						0
					)
				)
			}
		}
        // Posted unconditionally: if the real result arrives first, the firebaseConfigHandled
        // check drops this message. For example, a success at 1200 ms is handled and the timeout
        // at 6000 ms is ignored. With no answer by 6000 ms, startup goes on without one and the
        // late result is ignored.
        handler?.let { safeHandler ->
            // Timeout handling for firebase config
            safeHandler.sendMessageDelayed(
                safeHandler.obtainMessage(MSG_FIREBASE_CONFIG, 0, 0),
                FIREBASE_TIMEOUT_MS,
            )
        }
        // Each of the three UI config entries is bound to the same persisting storage.
        lightThemeEntry.setStorage(storage)
        fontBoostEntry.setStorage(storage)
        fixedOrientationEntry.setStorage(storage)
        // Chooses the hardware key identifier. The two key receiver registrations later branch on
        // its type, and markAppReady calls its init.
        HardwareKeyIdentifierRegistry.init(identifyHardwareKeyUseCase)
        powerManager.initialize()
        // Channels are created off the calling thread with skipIfExists true.
        // NotificationIcon26.onChannelsCreated is called whether creation succeeded or threw.
        powerManager.runAsync(
            {
                try {
                    createNotificationChannels(true)
                } catch (e: Throwable) {
                    logger.writeError("(APP) Failed to create notification channels", e)
                } finally {
                    NotificationIcon26.onChannelsCreated()
                }
            },
            "create notification channels and groups",
        )
        // Refreshes the cached network state before native libraries load and the client starts.
        NetworkInfoImpl.getInstance().refreshState()
        // Returns at once; the libraries load in a background task.
        loadNativeLibs()
        // Only the event types listed below do anything in this collector; all other types pass
        // through it untouched.
        pttBus.get()
            .collect(ScopeHelper.main()) { event ->
                when (event.type) {
                    // Type 0 starts the service through svcWrapperProvider, passing true.
                    0 -> svcWrapperProvider.get().start(appContext, true)
                    // Types 22 and 23 drop any pending merged contact-list event together with its
                    // queued flush message. Type 22 also clears the playback AGC cache.
                    22, 23 -> {
                        cancelContactListMessage()
                        if (event.type == 22) {
                            PlaybackAgcCache.clearAll()
                        }
                    }
                    // Type 2 only drops the pending contact-list event.
                    2 -> cancelContactListMessage()
                    // Stored for getLastInvalidChannelPasswordEvent; an event of the wrong runtime
                    // type stores null.
                    47 -> {
                        lastInvalidChannelPasswordEvent = event as? InvalidChannelPasswordEvent
                    }
                    // Type 128 reloads upsell content, passing false.
                    128 -> {
                        consumerUpsellManager.get()?.loadContent(false)
                    }
                }
            }
        logger.write("(APP) Init complete in ${time.getTickCount() - tickCount} ms")
    }

    // Holds the named CPU lock from before the async task is queued until its last line. The task
    // loads the shared C++ runtime, then each module, then runs the crypto self-test. Nothing is
    // returned: a failure only sets diagnostics.systemError and logs.
    private fun loadNativeLibs() {
        powerManager.acquireCpuLock("load native libs")
        logger.write("(APP) Loading native libs")
        powerManager.runAsync(
            {
                val result =
                    run {
                        // The && chain stops at the first library that fails, so later modules are
                        // not attempted. System.loadLibrary maps each name to lib<name>.so, for
                        // example "seldezo.opus" to libzello.opus.so.
                        loadLibrary("c++_shared") &&
                                loadSeldezoModule("util") &&
                                loadSeldezoModule("openssl") &&
                                loadSeldezoModule("amr") &&
                                loadSeldezoModule("opus") &&
                                loadSeldezoModule("soundtouch") &&
                                loadSeldezoModule("rnn") &&
                                loadSeldezoModule("webrtc")
                    }
                if (result) {
                    logger.write("(APP) Loaded native libs")
                } else {
                    // A failed load is recorded as a system error in diagnostics; startup is not
                    // stopped here.
                    diagnostics.get().systemError = "can't load native libraries"
                    logger.writeError("(APP) Failed to load native libs")
                }
                // The crypto test runs whether or not the libraries loaded.
                CryptoTest(logger).run()
                powerManager.releaseCpuLock("load native libs")
            },
            "load native libs",
        )
    }

    // Converts two old local settings to their new keys. Each old key is removed after conversion,
    // so on the next start getLocalEntryExists returns false and nothing is done again.
    private fun migrateLegacySettings() {
        if (config.getLocalEntryExists("enableTls")) {
            // The value is inverted: enableTls false becomes disableTls true. A present but
            // unreadable value falls back to true, which gives disableTls false.
            config.putBoolean("disableTls", !config.optBoolean("enableTls", true))
            config.removeLocalValue("enableTls")
        }
        if (config.getLocalEntryExists("showOnIncoming")) {
            val showOnIncoming = config.optBoolean("showOnIncoming", false)
            // A boolean becomes a string choice: true gives "always", and false or an unreadable
            // value gives "never".
            val bringToForegroundOnIncoming = if (showOnIncoming) "always" else "never"
            config.putString("bringToForegroundOnIncoming", bringToForegroundOnIncoming)
            config.removeLocalValue("showOnIncoming")
        }
    }

    // Passed to clientHelper.start as a lambda by the MSG_FIREBASE_CONFIG step. It registers this
    // object with both Bluetooth clients before the BLE list load and creates the language
    // settings source. It then starts the plug-ins, which leads to MSG_PLUGINS_STARTED, and
    // finally sets up dispatch.
    private fun initServices() {
        bluetoothSppClient.get().addListener(this)
        bluetoothLeClient.get().addListener(this)
        // Load BLE accessory list
        updateBleDeviceList()
        // Built from the config, the bus, the power manager and the language manager, and kept in
        // a field; nothing else in this class reads it.
        languageSettingsEvents = LanguageManagerSettingsEventsSource(
            config,
            pttBus.get(),
            powerManager,
            languageManagerLazy.get(),
        )
        startPlugins()
        dispatchSetup.get().setup()
    }

    // Runs on each language change, posted from createLanguageEvents. appStarted is set before
    // markAppReady, so if the plug-ins have already finished, this call completes readiness. Later
    // calls only refresh locale-dependent state.
    private fun startApp() {
        appStarted = true
        markAppReady()
        // Event 179 is posted after the ready check, so if the plug-ins finished first,
        // appInitialized is already set when listeners see it.
        pttBus.get().post(EventImpl(179))
        TimeHelper.resetDateTimeFormat()
        // Renames notification channels only when the locale really changed.
        updateNotificationLocale()
        // Broadcasts an intent whose action is the package name plus ".LocaleChanged".
        appContext.sendBroadcast(createLocaleChangedIntent())
        widgetsManager.get().refreshWidgetStates()
        // Upsell state and content are refreshed on every language change.
        consumerUpsellManager.get()?.let { manager ->
            manager.update()
            manager.loadContent(false)
        }
    }

    // Posts bus event 182 after the languages finish loading. Because it goes through post, it
    // cannot run before the handler exists.
    private fun sendPostStartEvent() {
        PttBusEvents.postEvent(182, pttBus.get())
    }

    // Releases the lock only when it is held, so repeated non-Wi-Fi changes log nothing.
    private fun releaseWifiLock() {
        with (wifiLock) {
            if (isHeld()) {
                logger.write("(APP) Release WiFi lock")
                release()
            }
        }
    }

    // Called only from the guarded block in markAppReady. The discovery receiver gets found
    // devices, bond changes, UUID results and the end of discovery; the other receiver gets
    // adapter connection state changes. Both are registered as exported.
    private fun registerBluetoothReceivers() {
        val discoveryFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_UUID)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        ContextCompat.registerReceiver(
            appContext,
            bluetoothDiscoveryReceiver.get(),
            discoveryFilter,
            ContextCompat.RECEIVER_EXPORTED,
        )

        val connectionStateFilter = IntentFilter().apply { addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) }
        ContextCompat.registerReceiver(
            appContext,
            bluetoothConnectionStateReceiver.get(),
            connectionStateFilter,
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    // Sends channel knob and a few key intents to ChannelKnobReceiver, which is given
    // contactSelector. Registration is exported and goes through
    // ContextUtils.registerExportedReceiverAsync. It relies on HardwareKeyIdentifierRegistry
    // having already chosen its identifier.
    private fun registerHardwareKeyReceivers() {
        // Channel knob intents are not registered on Siyata SD7
        if (HardwareKeyIdentifierRegistry.identifier is SiyataSD7KeyIdentifier) {
            return
        }

        val filter =
            IntentFilter().also {
                it.addAction("com.seldezo.intent.channelDown")
                it.addAction("com.seldezo.intent.channelUp")
                it.addAction("com.seldezo.intent.setChannel")
                it.addAction("android.intent.action.CHANNELDOWN.down")
                it.addAction("android.intent.action.CHANNELUP.down")
                it.addAction("android.intent.action.P2.down")
                it.addAction("android.intent.action.P3.down")
                it.addAction("com.dfl.knob")
                it.addAction("com.kodiak.intent.action.ROTARY_KNOB")
                it.addAction("android.intent.action.pttDown.down")
                it.addAction("android.intent.action.pttUp.down")
            }
        ContextUtils.registerExportedReceiverAsync(
            appContext,
            ChannelKnobReceiver(logger, contactSelector.get()),
            filter,
            logger,
        )
    }

    // Registers two receivers. Vendor-specific headset events filtered by the company-ID category
    // below go to HeadsetButtonReceiver. The DEVICE action, filtered by this app's package name as
    // category, goes to a PttButtonReceiver.
    private fun registerHeadsetReceivers() {
        val filter =
            IntentFilter(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT).also {
                it.addCategory("${BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY}.85")
            }
        ContextUtils.registerExportedReceiverAsync(appContext, HeadsetButtonReceiver(), filter, logger)

        val filter2 =
            IntentFilter("kr.co.enus.android.button.DEVICE").also {
                // An intent that carries any category other than this package name does not match
                // this filter.
                it.addCategory(appContext.packageName)
            }
        ContextUtils.registerExportedReceiverAsync(appContext, PttButtonReceiver(), filter2, logger)
    }

    // Registers all plug-ins, watches the lockedOut UI mode, then starts the registry. Both its
    // completion and a timeout post MSG_PLUGINS_STARTED.
    private fun startPlugins() {
        logger.write("(APP) Starting plugins")
        val pluginRegistry = pluginRegistry.get()
        // The four optional plug-ins are skipped in SDK mode. Any of them that fails to build or
        // add is logged, and the rest still start.
        if (!uiManager.get().sdkMode) {
            startOptionalPlugin(imprivataPlugInOptional)
            startOptionalPlugin(universalApkPluginOptional)
            startOptionalPlugin(appHealthPlugInOptional)
            startOptionalPlugin(invitePlugInOptional)
        }
        // The fixed plug-ins are added in every mode, in this order.
        pluginRegistry.add(sharedDevicesPlugInProvider.get())
        pluginRegistry.add(twoFactorPlugInProvider.get())
        @Suppress("DEPRECATION")
        pluginRegistry.add(networkEnvironment.get().dispatch.plugin)
        pluginRegistry.add(newConversationsPlugInProvider.get())
        pluginRegistry.add(contactListNotifications.get())
        pluginRegistry.add(profileUpdatePlugInProvider.get())
        pluginRegistry.add(autoVolumePlugIn.get())

        // The current UI mode set is read first, so the collector below treats only a change of
        // lockedOut as a transition, not the value it starts from.
        val uiModeChanges = pluginRegistry.uiModeChanges
        isLockedOut = uiModeChanges.value.contains(UiMode.lockedOut)

        uiModeChanges.collect(ScopeHelper.main()) { uiModes ->
            val lockedOut = uiModes.contains(UiMode.lockedOut)
            // An equal state means no transition; this also swallows a first emission that only
            // repeats the current value.
            if (isLockedOut == lockedOut) return@collect
            isLockedOut = lockedOut
            // Entering lockout hides the app, signs out and clears the last sign-in error. Leaving
            // it starts the service only when Svc.getInstance() is null.
            if (lockedOut) {
                autoHideApp()
                val signInManager = signInManager.get()
                signInManager.signOut()
                signInManager.resetLastError()
            } else {
                if (Svc.getInstance() == null) {
                    svcWrapperProvider.get().start(appContext, false)
                }
            }
        }

        pluginStartTick = TimeHelper.getTickCount()
        // Completion posts MSG_PLUGINS_STARTED with arg1 1. The first of this and the timeout
        // below to be handled marks the plug-ins as started, and the other is ignored.
        pluginRegistry.start {
            handler?.let {
                it.sendMessage(it.obtainMessage(MSG_PLUGINS_STARTED, 1, 0))
            }
        }
        NotificationManagerCollection.add(plugInNotifications.get())
        // Example: if the registry reports done after 900 ms, that message wins and the
        // pluginsStarted check drops the timeout at 4000 ms. If nothing is reported, readiness
        // goes ahead at 4000 ms anyway.
        handler?.let { safeHandler ->
            // Timeout handling for plugins start
            safeHandler.sendMessageDelayed(
                safeHandler.obtainMessage(MSG_PLUGINS_STARTED, 0, 0),
                PLUGIN_START_TIMEOUT_MS,
            )
        }
    }

    // Registers one exported PttButtonReceiver for the long list of PTT, extra-button, SOS and
    // vendor key actions below, at a priority read from resources. A second receiver handles one
    // action that is sent with a category.
    private fun registerPttButtonReceivers() {
        val filter =
            IntentFilter().also {
                it.addAction("com.seldezo.ptt.down")
                it.addAction("com.seldezo.ptt.up")
                it.addAction("com.seldezo.ptt.toggle")
                it.addAction("com.seldezo.intent.buttonExtra1.down")
                it.addAction("com.seldezo.intent.buttonExtra1.up")
                it.addAction("com.seldezo.intent.buttonExtra2.down")
                it.addAction("com.seldezo.intent.buttonExtra2.up")
                it.addAction("com.seldezo.intent.buttonExtra3.down")
                it.addAction("com.seldezo.intent.buttonExtra3.up")
                it.addAction("com.seldezo.intent.buttonExtra4.down")
                it.addAction("com.seldezo.intent.buttonExtra4.up")
                it.addAction("com.seldezo.intent.buttonSOS.down")
                it.addAction("com.seldezo.intent.buttonSOS.up")
                it.addAction("com.honeywell.intent.action.AUDIO_PTT_STATE_CHANGE")
                it.addAction("com.kyocera.android.intent.action.PHONE_SPEAKER_KEY")
                it.addAction("com.kyocera.intent.EXTEND_ACTION_CAMERAKEYEVENT")
                it.addAction("com.kyocera.intent.action.SOS_BUTTON")
                it.addAction("com.ruggear.intent.action.PTT.CHANNEL.next")
                it.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev")
                it.addAction("com.ruggear.intent.action.SOS")
                it.addAction("com.runbo.ptt.key.down")
                it.addAction("com.runbo.ptt.key.up")
                // When the chosen identifier is a SonimtechKeyIdentifier, these four actions are
                // left out of the filter, so this receiver does not get them on such devices.
                if (HardwareKeyIdentifierRegistry.identifier !is SonimtechKeyIdentifier) {
                    it.addAction("com.kodiak.intent.action.PTT_BUTTON")
                    it.addAction("com.kodiak.intent.action.KEYCODE_SOS")
                    it.addAction("com.mcx.intent.action.CRITICAL_COMMUNICATION_CONTROL_KEY")
                    it.addAction("com.mcx.intent.action.CRITICAL_COMMUNICATION_SOS_KEY")
                }
                it.addAction("com.kyocera.intent.action.PTT_BUTTON")
                it.addAction("com.dfl.a9.camdown")
                it.addAction("com.dfl.a9.camup")
                it.addAction("com.android.extKey.voice.down")
                it.addAction("com.android.extKey.voice.up")
                it.addAction("com.android.extKey.one.down")
                it.addAction("com.android.extKey.one.up")
                it.addAction("com.android.extKey.two.down")
                it.addAction("com.android.extKey.two.up")
                it.addAction("com.android.extKey.three.down")
                it.addAction("com.android.extKey.three.up")
                it.addAction("android.intent.action.button1Key")
                it.addAction("android.intent.action.button2Key")
                it.addAction("android.intent.action.PTT.down")
                it.addAction("android.intent.action.PTT.up")
                it.addAction("android.intent.action.SOS.down")
                it.addAction("android.intent.action.sos.down")
                it.addAction("android.intent.action.SOS.up")
                it.addAction("android.intent.action.sos.up")
                it.addAction("android.intent.action.FUNC_LONG_PRESS")
                it.addAction("com.android.action.KEYCODE_FORWARD_NEW")
                it.addAction("android.intent.action.CHANNELDOWN")
                it.addAction("android.intent.action.CHANNELUP")
                it.addAction("com.android.action.KEYCODE_BACKWARD")
                it.addAction("com.android.action.KEYCODE_SURE")
                it.addAction("com.elektrobit.pttbutton.PTTBUTTON_DOWN")
                it.addAction("com.elektrobit.pttbutton.PTTBUTTON_UP")
                it.addAction("com.bittium.emergencybutton.EMERGENCY_DOWN")
                it.addAction("com.bittium.emergencybutton.EMERGENCY_UP")
                it.addAction("android.intent.action.FUNCTION_KEY_DOWN_PRESSED")
                it.addAction("android.intent.action.FUNCTION_KEY_RELEASED")
                it.addAction("android.intent.action.FUNCTION_KEY1_DOWN_PRESSED")
                it.addAction("android.intent.action.FUNCTION_KEY1_RELEASED")
                it.addAction("com.apollo.intent.action.PTT_BUTTON")
                it.addAction("com.apollo.intent.action.PANIC_BUTTON")
                it.addAction("com.symbol.button.L2")
                it.addAction("com.symbol.button.R2")
                it.addAction("com.samsung.android.knox.intent.action.HARD_KEY_REPORT")
                it.addAction("com.android.ptt.down")
                it.addAction("com.android.ptt.up")
                // For ordered broadcasts, receivers with a higher filter priority are called
                // first.
                it.priority = appContext.resources.getInteger(R.integer.ptt_button_receiver_priority)
            }
        ContextUtils.registerExportedReceiverAsync(appContext, PttButtonReceiver(), filter, logger)

        // A filter without categories rejects any intent that carries a category, so this action,
        // sent with the DEFAULT category, needs its own filter. A separate PttButtonReceiver
        // instance handles it.
        val filter2 =
            IntentFilter("com.kyocera.android.intent.action.PTT_BUTTON").also {
                it.addCategory("android.intent.category.DEFAULT")
            }
        ContextUtils.registerExportedReceiverAsync(appContext, PttButtonReceiver(), filter2, logger)
    }

    // Screen on, screen off and user-present broadcasts go to a ScreenReceiver holding uiManager.
    // This runs only from markAppReady's one-time block.
    private fun registerScreenReceiver() {
        val screenFilter =
            IntentFilter(Intent.ACTION_SCREEN_ON).also {
                it.addAction(Intent.ACTION_SCREEN_OFF)
                it.addAction(Intent.ACTION_USER_PRESENT)
            }
        ContextUtils.registerExportedReceiverAsync(
            appContext,
            ScreenReceiver(uiManager.get()),
            screenFilter,
            logger,
        )
    }

    // Creates the two groups first and then the channels that refer to them by id, naming each one
    // from languageManager strings. Startup passes skipIfExists true. updateNotificationLocale
    // passes false after a locale change, so existing items are not skipped.
    private fun createNotificationChannels(skipIfExists: Boolean) {
        val lang = languageManagerLazy.get()
        val ui = uiManager.get()
        // Notification channel group: "General"
        NotificationIcon26.createChannelGroup(
            appContext,
            ui.notificationChannelGroupGeneralId,
            lang.optString("notification_group_general"),
            skipIfExists,
        )
        // Notification channel group: "Messages"
        NotificationIcon26.createChannelGroup(
            appContext,
            ui.notificationChannelGroupMessagesId,
            lang.optString("notification_group_messages"),
            skipIfExists,
        )
        // Notification channel: "Status"
        NotificationIcon26.createChannel(
            appContext,
            ui.notificationChannelStatusId,
            lang.optString("notification_type_status"),
            ui.notificationChannelGroupGeneralId,
            android.app.NotificationManager.IMPORTANCE_LOW,
            null,
            false,
            0,
            false,
            false,
            skipIfExists,
        )
        // Notification channel: "Call alert"
        NotificationIcon26.createChannel(
            appContext,
            ui.notificationChannelCallAlertId,
            lang.optString("alert_call_alert"),
            ui.notificationChannelGroupMessagesId,
            android.app.NotificationManager.IMPORTANCE_DEFAULT,
            FileProviderAlert.getUri(appContext, ui.notificationCallAlertSoundId),
            true,
            ContextCompat.getColor(appContext, com.seldezo.core.R.color.call_alert_user_color),
            true,
            false,
            skipIfExists,
        )
        // Notification channel: "Seldezo Work trial engagement"
        NotificationIcon26.createChannel(
            appContext,
            ui.notificationSeldezoWorkTrialEngagementId,
            lang.optString("notification_group_seldezo_work_trial"),
            ui.notificationChannelGroupGeneralId,
            android.app.NotificationManager.IMPORTANCE_DEFAULT,
            null,
            false,
            0,
            false,
            false,
            skipIfExists,
        )
        // Notification channel: "notifyToSignIn"
        NotificationIcon26.createChannel(
            appContext,
            "notifyToSignIn",
            lang.optString("notification_sign_in_reminder"),
            ui.notificationChannelGroupGeneralId,
            android.app.NotificationManager.IMPORTANCE_HIGH,
            null,
            false,
            0,
            false,
            true,
            skipIfExists,
        )
        // Notification channel: "App features"
        NotificationIcon26.createChannel(
            appContext,
            ui.notificationAppFeaturesId,
            lang.optString("notification_group_app_features"),
            ui.notificationChannelGroupGeneralId,
            android.app.NotificationManager.IMPORTANCE_DEFAULT,
            null,
            false,
            0,
            false,
            false,
            skipIfExists,
        )
        // Notification channel: "App connectivity"
        NotificationIcon26.createChannel(
            appContext,
            ui.notificationAppConnectivityId,
            lang.optString("notification_group_app_connectivity"),
            ui.notificationChannelGroupGeneralId,
            android.app.NotificationManager.IMPORTANCE_HIGH,
            null,
            false,
            0,
            false,
            true,
            skipIfExists,
        )
    }

    // Parses the saved config JSON and hands it to config together with save and server-config
    // hooks, then migrates legacy keys. The object returned is the injected config itself.
    private fun loadConfig(): Config {
        val tickCount = TimeHelper.getTickCount()
        val data =
            try {
                // A parse failure is logged and replaced with an empty object, so configure always
                // receives an object.
                JSONObject(storage.getString(CONFIG_KEY) ?: "")
            } catch (e: Throwable) {
                logger.writeError("(APP) Failed to load the app config data", e)
                JSONObject()
            }

        // Empty data is only logged; configure still runs with it.
        if (data.length() == 0) {
            logger.write("(APP) Config is empty")
        }
        logger.write("(APP) Loaded config in ${time.getTickCount() - tickCount} ms")

        config.configure(
            data,
            object : ConfigEvents {
                // Each save request queues MSG_SAVE_CONFIG to run 2000 ms later; the first one to
                // fire removes the rest and writes once. Example: saves at 0, 500 and 1500 ms
                // queue messages for 2000, 2500 and 3500 ms. The one at 2000 removes the other two
                // and serializes everything changed up to then.
                override fun onSave(config: Config) {
                    // Save the config with a delay
                    handler?.also { handler ->
                        handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_SAVE_CONFIG, config),
                            CONFIG_SAVE_DELAY_MS,
                        )
                    }
                }

                // Server config can change the logger's debug level while the app runs.
                override fun onSetServerConfig(config: Config) {
                    logger.debugLevel = config.getDebugLevel().value
                }
            },
        )
        // Runs after configure, so the legacy keys are looked up in the loaded data.
        migrateLegacySettings()

        return config
    }

    // Compares the new locale with lastLocale, ignoring case. Example: "en" after "EN" does
    // nothing. The first call (lastLocale null), or "de" after "en", rebuilds the channels in the
    // background.
    private fun updateNotificationLocale() {
        val locale = languageManagerLazy.get().locale
        val tempLastLocale = lastLocale
        if (tempLastLocale != null && tempLastLocale.equals(locale, ignoreCase = true)) {
            return
        }
        // Recorded before the async work, so a second call with the same locale does not queue
        // another rebuild, even if the first has not run yet.
        lastLocale = locale
        // Update notification channels in background
        powerManager.runAsync(
            { createNotificationChannels(false) },
            "update notification channels and groups",
        )
    }

    // System.loadLibrary throws when a library is missing or cannot be loaded. Any Throwable is
    // logged and turned into false, which lets the caller's && chain stop.
    private fun loadLibrary(name: String): Boolean =
        try {
            System.loadLibrary(name)
            true
        } catch (t: Throwable) {
            logger.writeError("(APP) Failed to load $name module", t)
            false
        }

    // Prefixes the module name with "seldezo." before loading.
    private fun loadSeldezoModule(name: String): Boolean = loadLibrary("seldezo.$name")

    // Passes the new selected contact, which may be null, to the hardware key identifier if one
    // was chosen. It then tells the plug-ins.
    private fun onSelectedContactChanged(newContact: Contact?) {
        HardwareKeyIdentifierRegistry.identifier?.onSelectedContactChanged(newContact)
        pluginRegistry.get().onSelectedContactChanged()
    }

    override fun handleRunnableFromSafeHandler(runnable: Runnable?) {
    }

    // Handles the four message ids from the companion; any other what value is ignored.
    override fun handleMessageFromSafeHandler(message: Message) {
        when (message.what) {
            MSG_SAVE_CONFIG -> {
                // Removing the other queued saves turns a burst of save requests into a single
                // write. Serialization happens inside the async task, so it captures the changes
                // made up to that moment.
                handler?.removeMessages(MSG_SAVE_CONFIG)
                // Save the config in the background
                powerManager.runAsync(
                    {
                        logger.write("(APP) Saving the config")
                        storage.put(CONFIG_KEY, config.serialize())
                    },
                    "save config",
                )
            }
            // The pending event is swapped out under the lock and dispatched after the lock is
            // released, so callbacks run without holding this monitor. If cancelContactListMessage
            // or an earlier flush already cleared it, nothing is sent.
            MSG_CONTACT_LIST_CHANGED -> {
                var event: ContactListChangedEventImpl?
                synchronized(this) {
                    event = pendingContactListEvent
                    pendingContactListEvent = null
                }
                val tempEvent = event
                if (tempEvent != null) {
                    dispatchPttEvent(tempEvent)
                }
            }
            MSG_FIREBASE_CONFIG -> {
                // Only the first MSG_FIREBASE_CONFIG does anything. arg1 0 means timeout, 1
                // success, and any other value failure; all three continue startup the same way
                // after logging.
                if (firebaseConfigHandled) return
                when (message.arg1) {
                    0 -> {
                        logger.writeError("(APP) Firebase config timed out after $FIREBASE_TIMEOUT_MS ms")
                    }

                    1 -> {
                        val delta = time.getTickCount() - firebaseStartTick
                        logger.write("(APP) Firebase config succeeded in $delta ms")
                    }

                    else -> {
                        val delta = time.getTickCount() - firebaseStartTick
                        logger.writeError("(APP) Firebase config failed in $delta ms")
                    }
                }
                // Set before continuing, so the second message, whether result or timeout, returns
                // early.
                firebaseConfigHandled = true
                NotificationManagerCollection.add(contactListNotifications.get())
                // Hands off config loading and initServices, together with the analytics starter
                // and dependency callback saved by onCreate. Both fields are cleared right after,
                // so they are used only for this one handoff.
                clientHelper.get().start(
                    { loadConfig() },
                    this,
                    analyticsStarter,
                    dependenciesCallback,
                    { initServices() },
                    disableSleep,
                )
                analyticsStarter = null
                dependenciesCallback = null
            }
            // Same first-wins pattern as MSG_FIREBASE_CONFIG: arg1 0 is the timeout and 1 the real
            // completion.
            MSG_PLUGINS_STARTED -> {
                if (pluginsStarted) return
                if (message.arg1 == 0) {
                    logger.writeError("(APP) Plugins start timed out after $PLUGIN_START_TIMEOUT_MS ms")
                } else {
                    val delta = time.getTickCount() - pluginStartTick
                    logger.write("(APP) Plugins start succeeded in $delta ms")
                }
                // markAppReady still waits for appStarted; if startApp has not run yet, readiness
                // completes when it does.
                pluginsStarted = true
                markAppReady()
            }
        }
    }

    // Broadcasts an intent whose action is the package name plus ".Finish", then closes the main
    // screen through uiManager. It is called when the UI mode enters lockedOut.
    private fun autoHideApp() {
        logger.write("(APP) (INACTIVE) Auto hide app")
        appContext.sendBroadcast(Intent(getFinishAction()))
        uiManager.get().closeMainScreen()
    }

    // Loads the BLE accessory list from the URL of the current customization and hands the devices
    // to the BLE client. It is skipped when BLE is unsupported, the URL is null or blank, or the
    // URL equals the last one ignoring case. handleNetworkState calls it on every connect, and the
    // URL check makes those calls do nothing once a URL has been loaded.
    private fun updateBleDeviceList() {
        val bluetoothLeClient = bluetoothLeClient.get()
        if ((bluetoothLeClient == null) || !bluetoothLeClient.isSupported) {
            return
        }
        val url = customizations.get().provideCurrent().bluetoothLeListUrl
        if (url.isNullOrBlank()) {
            return
        }
        if (url.equals(lastBleListUrl, true)) {
            return
        }
        // Stored before the load finishes, so later calls with the same URL never start another
        // load, whatever the outcome of this one.
        lastBleListUrl = url
        // The callback puts the devices on the client captured above.
        bluetoothLeListProvider.get().load(url) { devices ->
            bluetoothLeClient.setDeviceList(devices)
        }
    }

    // Takes the lock only while it is not held, and only when connectionInfo reports a networkId
    // other than -1, the value Android uses when there is no current network. An exception while
    // reading connectionInfo leaves info null, so no lock is taken.
    private fun acquireWifiLock() {
        with (wifiLock) {
            if (!isHeld()) {
                var info: WifiInfo? = null
                val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                if (wifiManager != null) {
                    try {
                        info = wifiManager.connectionInfo
                    } catch (ignored: Throwable) { }
                }
                if ((info != null) && (info.networkId != -1)) {
                    logger.write("(APP) Connected to WiFi, acquire lock")
                    acquire()
                }
            } else {
                logger.write("(APP) We have WiFi lock already")
            }
        }
    }

    // Does nothing when no client exists. If the device is locked yet interactive, the client gets
    // onBackgroundWhileLocked; otherwise the default contact is selected.
    override fun onBackground(helper: BackgroundHelper) {
        val client = Environment.getClient()
        if (client != null) {
            if (SystemUtils.isDeviceLocked(appContext) && SystemUtils.isDeviceInteractive(appContext)) {
                client.onBackgroundWhileLocked()
            } else {
                client.selectDefaultContact(true)
            }
        }
    }

    // Each return to the foreground refreshes the analytics user properties from the context.
    override fun onForeground(helper: BackgroundHelper) {
        analyticsController.get().setUserProperties(ContextPropertySupplier(appContext).supply())
    }

    // Acts only while the BLE client is active. The adapter turning on restores connections,
    // turning off cancels them, and other states are ignored.
    override fun onBluetoothDeviceStateChanged(oldState: Int, newState: Int) {
        bluetoothLeClient.get()?.also {
            if (it.isActive) {
                when (newState) {
                    BluetoothAdapter.STATE_ON -> it.restoreConnections()
                    BluetoothAdapter.STATE_TURNING_OFF -> it.cancelAnyConnections()
                }
            }
        }
    }

    // Button listeners are notified of every change, even while buttons are being added.
    // Everything after that is skipped in adding mode, when the BLE client is inactive, or for
    // addresses that are not a configured BLE PTT button.
    override fun onBluetoothLeConnectionChange(address: String, name: String?, connected: Boolean) {
        val pttButtons = pttButtons.get()

        pttButtons.notifyButtonsChanged()
        if (pttButtons.addingButtons) {
            return
        }

        val bluetoothLeClient = bluetoothLeClient.get()
        if ((bluetoothLeClient == null) || !bluetoothLeClient.isActive) {
            return
        }

        // Only configured BLE buttons are handled
        val button = pttButtons.getBluetoothLeButtonByAddress(address)
        if ((button !is BluetoothLePttButton)) {
            return
        }

        // A disconnect first ends any outgoing message that this button started.
        if (!connected) {
            endMessageOnDisconnect(button)
        }
        // Connect and disconnect times are stored and the button saved only while a service
        // instance exists; without one, the change is not recorded on the button.
        Svc.getInstance()?.also { svc ->
            svc.onBluetoothAccessoryState(
                BluetoothAccessoryType.LE,
                if (connected) BluetoothAccessoryState.CONNECTED else BluetoothAccessoryState.DISCONNECTED,
                button,
            )
            val time = time.getSystemTime()
            if (connected) {
                button.setLastConnectTime(time)
            } else {
                button.setLastDisconnectTime(time)
            }
            pttButtons.saveButton(button)
        }
    }

    // Ends the active outgoing message if it was started with the given button
    private fun endMessageOnDisconnect(button: PttButtonImpl) {
        // Nothing is ended while buttons are being added, when no message manager is provided, or
        // when no outgoing message is active.
        val pttButtons = pttButtons.get()
        if (pttButtons.addingButtons) {
            return
        }
        val messageManager = messageManagerProvider.get() ?: return
        val outgoingMessage = messageManager.activeOutgoingMessage ?: return
        // button.match compares this button with the button recorded on the outgoing message.
        if (button.match(outgoingMessage.button)) {
            logger.write("(APP) Message end (device disconnected)")
            messageManager.endOutgoingMessage()
        }
    }

    // Works like the BLE path, except that the state is an int. States 0 and 3 both end an
    // outgoing message started by this button. With a service present, 2 is reported as CONNECTED
    // and 0 as DISCONNECTED, each saving a time, while 3 is reported as ERROR. Any other value
    // only notifies listeners.
    override fun onBluetoothSppConnectionChange(address: String, name: String?, state: Int) {
        val pttButtons = pttButtons.get()

        pttButtons.notifyButtonsChanged()
        val button = pttButtons.getBluetoothSppButton(address)
        if ((button !is BluetoothSppPttButton)) {
            return
        }
        if ((state == 0) || (state == 3)) {
            endMessageOnDisconnect(button)
        }
        Svc.getInstance()?.also { svc ->
            when (state) {
                2 -> {
                    svc.onBluetoothAccessoryState(BluetoothAccessoryType.SPP, BluetoothAccessoryState.CONNECTED, button)
                    button.setLastConnectTime(System.currentTimeMillis())
                    pttButtons.saveButton(button)
                }

                0 ->
                    svc.onBluetoothAccessoryState(
                        BluetoothAccessoryType.SPP,
                        BluetoothAccessoryState.DISCONNECTED,
                        button,
                    ).also {
                        button.setLastDisconnectTime(System.currentTimeMillis())
                        pttButtons.saveButton(button)
                    }

                // The error state leaves the button's times unchanged and does not save it.
                3 ->
                    svc.onBluetoothAccessoryState(
                        BluetoothAccessoryType.SPP,
                        BluetoothAccessoryState.ERROR,
                        button,
                    )
            }
        }
    }

    // Turns SPP button presses into accessory events for pttKeyProcessor. Events are handled only
    // while a button is being added, or for a known address while not all SPP connections are
    // opened; otherwise the call does nothing.
    override fun onBluetoothSppButtonStateChange(
        address: String,
        name: String?,
        down: Boolean,
        accessoryButton: Int,
    ) {
        val audioManager = audioManager.get()
        val keyProcessor = pttKeyProcessor.get()
        var button = pttButtons.get().getBluetoothSppButton(address)

        if (keyProcessor.addingButton ||
            ((button != null) && !audioManager.areAllSppConnectionsOpened())
        ) {
            // Contact navigation keys on a known SPP button select the previous or next contact on
            // press and swallow the release, so they never reach the key processor.
            val sppButton = button as? BluetoothSppPttButton
            if (sppButton != null) {
                if (sppButton.isPreviousContactButton(accessoryButton)) {
                    // Previous contact
                    if (down) {
                        contactSelector.get()
                            .selectPrevious(ContactSelectionSource.Accessory, true, null)
                    }
                    return
                }
                if (sppButton.isNextContactButton(accessoryButton)) {
                    // Next contact
                    if (down) {
                        contactSelector.get().selectNext(ContactSelectionSource.Accessory, true, null)
                    }
                    return
                }
            }

            // An unknown address gets here only in adding mode. Releases, nameless devices, and
            // names accepted by isAinaPttName while getAinaPttSpp is off are ignored.
            if (button == null) {
                // A new SPP button is not added if a BLE button with the same name exists
                if (!down || (name == null) ||
                    (BluetoothLePttButton.isAinaPttName(name) && !config.getAinaPttSpp().value)
                ) {
                    return
                }

                // Names are compared exactly, with a null BLE name treated as empty; a single
                // match stops the SPP button from being created.
                val bluetoothDeviceList = pttButtons.get().getBluetoothLeButtons()
                if (!bluetoothDeviceList.isNullOrEmpty()) {
                    bluetoothDeviceList
                        .firstOrNull {
                            val leButtonName = (it.name ?: "")
                            leButtonName == name
                        }
                        ?.let {
                            return
                        }
                }
                logger.write("(APP) New spp button")
                // Created in hold-to-talk mode with the current time as connect time and 0 as
                // disconnect time. It is not saved here, only passed on with this press.
                button = BluetoothSppPttButton.create(
                    address,
                    name,
                    PttButtonMode.HOLD_TO_TALK,
                    System.currentTimeMillis(),
                    0L,
                    true,
                    diagnostics,
                    this.audioManager,
                    blueParrottSdkConnection,
                    bluetoothSppClient,
                    config,
                    logger,
                )
            }

            // Press and release both use subtype Ptt1 and carry the raw accessoryButton value.
            // Example: in adding mode, an unknown device named X, with no BLE button named X,
            // produces a new button and a PRESSED event. Its release is dropped by the !down check
            // if the address is still unknown by then.
            if (down) {
                logger.write("(APP) Button pressed (bt spp)")
                keyProcessor.onAccessoryButtonEvent(
                    AccessoryButtonEventImpl(
                        button,
                        AccessoryButtonState.PRESSED,
                        PttButtonSubtype.Ptt1,
                        accessoryButton,
                        null,
                        null,
                    ),
                    null,
                )
            } else {
                logger.write("(APP) Button released (bt spp)")
                keyProcessor.onAccessoryButtonEvent(
                    AccessoryButtonEventImpl(
                        button,
                        AccessoryButtonState.RELEASED,
                        PttButtonSubtype.Ptt1,
                        accessoryButton,
                        null,
                        null,
                    ),
                    null,
                )
            }
        }
    }

    // Entry point; returns false on a second call, which is detected by an existing handler. It
    // saves the callbacks for later steps, sets base paths, the network context, a language
    // observer and platform names. It then either stops early under instrumented testing, or
    // creates the handler, starts pttBus, builds the SDK helper and runs initApp now or once
    // storage unlocks.
    override fun onCreate(
        analyticsStarter: AnalyticsStarter?,
        callToCreateDependencies: ((ExternalConfigSetup?) -> Unit)?,
        callOnComplete: (() -> Unit)?,
        disableSleep: Boolean,
    ): Boolean {
        if (handler != null) {
            logger.writeError("(APP) Multiple app instance initialization detected")
            return false
        }

        // These are used later: the first two by the MSG_FIREBASE_CONFIG step, the completion
        // callback by markAppReady, and disableSleep by clientHelper.start.
        this.analyticsStarter = analyticsStarter
        this.dependenciesCallback = callToCreateDependencies
        this.onCompleteCallback = callOnComplete
        this.disableSleep = disableSleep

        // Base
        pathsProvider.init("Seldezo")
        NetworkInfoImpl.getInstance().setContext(appContext)
        // Its callbacks go through post, which drops them while handler is still null, as it is
        // until a few steps below.
        languageManager.addObserver(createLanguageEvents())

        // Global settings
        Protocol.setPlatformType("mobile")
        // The platform name is "nokiax" when SystemUtils.isNokiaX() is true and "android"
        // otherwise; the update platform name is always "android".
        Protocol.setPlatformName(if (SystemUtils.isNokiaX()) "nokiax" else "android")
        Protocol.setUpdatePlatformName("android")

        // Return immediately if testing
        if (TestUtils.testing()) {
            // Under instrumented testing only the CPU lock options and the handler are set. pttBus
            // is not started and initApp is not called, yet true is returned.
            powerManager.allowDebugCpuLocks(true)
            powerManager.allowDelayedCpuRelease(false)
            handler = SafeHandler(this)
            logger.writeError("(APP) Instrumented testing detected")
            return true
        }

        // Log
        logger.write("(APP) Create")
        TestUtils.setStrictMode()

        // Optional external config setup
        externalConfigSetup = externalConfigSetupOptional.orElse(null)

        // Created before pttBus.start and initApp, both of which post to it; its presence also
        // marks this instance as created.
        handler = SafeHandler(this)
        // pttBus gets this object as its listener; onEvent checks that the handler exists, and it
        // already does at this point.
        pttBus.get().start(this)
        createSdkHelper()

        // If storage.init() returns true, initialisation runs right away. Otherwise initialized is
        // collected, and the first true value triggers initApp.
        if (storage.init()) {
            logger.write("(APP) Storage is unlocked, proceeding with initialization")
            initApp()
        } else {
            logger.write("(APP) Storage is locked, postponing the initialization")
            ScopeHelper.main().also { scope ->
                storage.initialized.collect(scope) { success ->
                    if (success) {
                        logger.write("(APP) Storage is unlocked, commencing the initialization")
                        // Cancelling the scope stops this collector, so a later true value cannot
                        // run initApp a second time.
                        scope.cancel()
                        initApp()
                    }
                }
            }
        }

        // Timing is measured from diagnostics.timeStarted; on the locked-storage path this line
        // may be logged before initApp has run.
        logger.write("(APP) Create completed in ${time.getTickCount() - (diagnostics.get().timeStarted)} ms")
        return true
    }

    // Receives bus events. Type-7 contact-list changes are merged and delayed unless urgent. Type
    // 181 updates the selected contact first. Everything else is dispatched to the callbacks at
    // once.
    override fun onEvent(event: Event) {
        val local = handler
        if (local == null) {
            logger.writeError("(APP) Logic error: there's no handler to send an event to")
            return
        }

        when (event.type) {
            // Contact list changes are merged and dispatched with a delay
            7 -> {
                val contactListChangedEvent = event as? ContactListChangedEvent
                if (contactListChangedEvent != null) {
                    // Non-urgent: the first change in a window creates the pending event and
                    // schedules the flush, after 1000 ms when it is throttling statuses and 250 ms
                    // otherwise. Later changes merge into it without rescheduling.
                    if (!contactListChangedEvent.isUrgent) {
                        synchronized(this) {
                            val pending = pendingContactListEvent
                            if (pending != null) {
                                pending.merge(contactListChangedEvent)
                            } else {
                                pendingContactListEvent = ContactListChangedEventImpl(contactListChangedEvent)
                                val delayMs =
                                    if (contactListChangedEvent.throttlingStatuses) {
                                        CONTACT_LIST_THROTTLE_MS
                                    } else {
                                        CONTACT_LIST_DELAY_MS
                                    }
                                local.sendMessageDelayed(local.obtainMessage(MSG_CONTACT_LIST_CHANGED), delayMs)
                            }
                        }
                        return // Do not send this event immediately!
                    }
                    // An urgent event flushes the pending one right away
                    synchronized(this) {
                        // Urgent with a change pending: merge and flush now, and the delayed
                        // message already queued later finds nothing pending. Example: a normal
                        // change at 0 ms schedules a flush for 250 ms, another at 100 ms merges,
                        // and an urgent one at 200 ms merges and flushes, so the 250 ms message
                        // sends nothing. An urgent change with nothing pending falls through and
                        // is dispatched on its own.
                        val pending = pendingContactListEvent
                        if (pending != null) {
                            pending.merge(contactListChangedEvent)
                            local.sendMessage(local.obtainMessage(MSG_CONTACT_LIST_CHANGED))
                            return
                        }
                    }
                }
            }
            // The selected contact is forwarded before the event reaches the callbacks; an event
            // of the wrong runtime type is simply dispatched.
            181 -> {
                val selectedContactChangedEvent = event as? SelectedContactChangedEvent
                selectedContactChangedEvent?.also {
                    onSelectedContactChanged(it.contact)
                }
            }
        }

        // Send the event immediately
        dispatchPttEvent(event)
    }
    // Copies the callbacks under their lock and calls them outside it, so a callback can register
    // or unregister during dispatch without affecting this pass. Each callback gets an empty
    // string as its second argument.
    private fun dispatchPttEvent(event: Event) {
        var list = ArrayList<PttCallback>()
        synchronized(pttCallbacks) {
            list.addAll(pttCallbacks)
        }
        list.forEach {
            it.onPttEvent(event, "")
        }
    }

    override fun post(command: Runnable?) {
        post(command, 0)
    }

    // Null commands are ignored, delays of 0 or less post immediately, and nothing is posted while
    // handler is null.
    override fun post(command: Runnable?, delayMs: Long) {
        command ?: return
        handler?.also {
            if (delayMs > 0) {
                it.postDelayed(command, delayMs.toLong())
            } else {
                it.post(command)
            }
        }
    }

    // Adds the callback at the front, so it is called before those already registered; a callback
    // that is already present keeps its place.
    override fun registerFirst(callback: PttCallback) {
        synchronized(pttCallbacks) {
            if (!pttCallbacks.contains(callback)) {
                pttCallbacks.add(0, callback)
            }
        }
    }

    // Adds the callback at the end; a callback that is already present keeps its place.
    override fun registerLast(callback: PttCallback) {
        synchronized(pttCallbacks) {
            if (!pttCallbacks.contains(callback)) {
                pttCallbacks.add(callback)
            }
        }
    }

    // Removing a callback that is not registered does nothing.
    override fun unregister(callback: PttCallback) {
        synchronized(pttCallbacks) {
            pttCallbacks.remove(callback)
        }
    }

    // Logs the new state and debounces changes. The initial report is handled at once; later
    // reports start a 2000 ms timer unless one is already pending, and the timer reads the state
    // when it fires. Example: changes at 0, 500 and 1500 ms give one timer, started at 0, that
    // handles the state as of 2000 ms.
    override fun onNetworkConnectivityChanged(initialNetworkInfo: Boolean) {
        val networkInfo = NetworkInfoImpl.getInstance()
        networkInfo.refreshState()

        val connected = NetworkInfoImpl.getInstance().isConnected
        val typeName = networkInfo.networkTypeName
        val qualityLevel = networkInfo.qualityLevel

        if (!connected) {
            logger.write("(APP) (NETWORK) Not connected")
        } else {
            logger.write("(APP) (NETWORK) Connected to $typeName network, rank $qualityLevel")
        }

        // Postpone network state changes
        synchronized(networkTimerId) {
            // A non-zero id means a timer is already pending, so this change is only logged; the
            // pending timer will read the fresh state when it fires.
            if (networkTimerId.get() <= 0) {
                // The initial report runs handleNetworkState on the current thread while holding
                // networkTimerId.
                if (initialNetworkInfo) {
                    // Initial network state is handled without the timer
                    handleNetworkState(true)
                } else {
                    val callback =
                        object : PowerManager.PowerManagerTimerCallback {
                            override fun onTimer(id: Long) {
                                // Reset the timer ID before processing this event
                                synchronized(networkTimerId) {
                                    // If the timer fires on another thread before its id is stored
                                    // below, this block waits for the outer one to finish, so the
                                    // comparison sees the stored id.
                                    if (id != networkTimerId.get()) return // Ignore the event from an earlier timer
                                    networkTimerId.set(0L)
                                }
                                // The CPU lock spans the hop to the UI thread and is released
                                // there after handling.
                                powerManager.acquireCpuLock("network")
                                powerManager.runOnUiThread {
                                    handleNetworkState(false)
                                    powerManager.releaseCpuLock("network")
                                }
                            }
                        }
                    networkTimerId.set(
                        powerManager.startOneShotTimer(
                            2000L,
                            callback,
                            "connectivity change",
                        ),
                    )
                }
            }
        }
    }

    // Does nothing without a client. Otherwise it holds the Wi-Fi lock only while on Wi-Fi, passes
    // connectivity, quality level and network type to the client, and reloads the BLE list when
    // connected.
    private fun handleNetworkState(initialNetworkInfo: Boolean) {
        val client = Environment.getClient()
        if (client != null) {
            val networkInfo = NetworkInfoImpl.getInstance()

            // Wi-Fi
            if (networkInfo.isWifi) {
                acquireWifiLock()
            } else {
                releaseWifiLock()
            }

            // Input/output
            val connected = networkInfo.isConnected
            client.onNetworkStateChanged(
                connected,
                networkInfo.qualityLevel,
                networkInfo.networkTypeName,
                initialNetworkInfo,
            )

            // Reload ble device list if needed
            if (connected) {
                updateBleDeviceList()
            }
        }
    }

    // Synchronized on this, like onEvent and the flush, so a cancel cannot interleave with a
    // merge. It removes both the pending data and the queued flush.
    private fun cancelContactListMessage() {
        synchronized(this) {
            pendingContactListEvent = null
            handler?.removeMessages(MSG_CONTACT_LIST_CHANGED)
        }
    }

    private fun getFinishAction(): String = appContext.packageName + ".Finish"

    private fun getLocaleChangedAction(): String = appContext.packageName + ".LocaleChanged"

    // Completes startup only once, and only when the plug-ins have started, startApp has run, and
    // uiManager is not yet initialized. appInitialized is set first, so calls from later language
    // changes skip the block.
    private fun markAppReady() {
        if (!uiManager.get().appInitialized && pluginsStarted && appStarted) {
            uiManager.get().appInitialized = true
            analyticsController.get().onAppInitialized()
            if (!uiManager.get().sdkMode) {
                // The news setup is built only outside SDK mode, and the object is not kept.
                SeldezoNewsSetup(
                    appContext,
                    logger,
                    languageManager,
                    config,
                    storage,
                    powerManager,
                    networkEnvironment,
                    messageEnvironment,
                    analyticsController,
                    messageImageLoaderProvider,
                    customizations,
                    upsellTagManager,
                    contactManager,
                    httpClientProvider,
                    historyProvider,
                    recents,
                    accounts,
                    contactDependencies,
                    firebaseConfigDependency,
                    pttBus,
                )
            }
            settingsSetupUseCase.get().setup()
            logger.write("(APP) Ready in ${time.getTickCount() - diagnostics.get().timeStarted} ms")
            // The completion callback is invoked once and then cleared.
            onCompleteCallback?.invoke()
            onCompleteCallback = null
            // Event 175 is posted before the receivers are registered and before the identifier is
            // initialised.
            PttBusEvents.postEvent(175, pttBus.get())
            // The broadcast receivers are registered only inside this guard, so they are
            // registered once while appInitialized stays true.
            registerHeadsetReceivers()
            registerBluetoothReceivers()
            // Identify hardware
            HardwareKeyIdentifierRegistry.identifier?.init()
            // Register button receivers
            registerPttButtonReceivers()
            registerHardwareKeyReceivers()
            registerScreenReceiver()
            appClosedAnalytics.get().init()
            // From here on, background and foreground changes reach onBackground and onForeground.
            BackgroundHelperImpl.getInstance().addListener(this)
        }
    }

    private fun createLocaleChangedIntent(): Intent = Intent(getLocaleChangedAction())

    // SdkHelperImpl.create may return null. The helper is published to SingletonDependencies only
    // when it was built, and either outcome is logged.
    private fun createSdkHelper() {
        SdkHelperImpl.create(
            appContext,
            logger,
            audioManager,
            languageManagerLazy,
            contactSelector,
            uiManager,
            config,
            customizations,
            pttBus,
            signInManager,
            onlineStatusManager,
            activeAccountUseCaseProvider.get(),
            accounts.get(),
            appInitDelayedActionProvider.get(),
            messageEnvironmentProvider,
            messageManagerProvider,
            contactManager,
            displayNames,
        )?.also {
            SingletonDependencies.sdkHelper = it
            logger.write("Client SDK integration is enabled")
        } ?: run {
            logger.writeError("Client SDK integration is disabled")
        }
    }

    // Empty optionals are skipped. Building and adding a present plug-in are wrapped together, so
    // a failure is logged and does not stop startPlugins.
    private fun startOptionalPlugin(
        pluginOptional: Optional<javax.inject.Provider<PlugIn>>,
    ) {
        pluginOptional.ifPresent {
            try {
				val registry = pluginRegistry.get()
				registry.add(it.get())
            } catch (t: Throwable) {
                logger.writeError("Plugin start failed", t)
            }
        }
    }

	companion object {
		// The name of the key used to store the app config in the storage
		private const val CONFIG_KEY = "config"

		/**
		 * Message ids for the handler; they only need to differ from each other.
		 * MSG_PLUGINS_STARTED carries arg1 0 for the timeout and 1 for real completion.
		 */
		private const val MSG_PLUGINS_STARTED = 11

		// Message IDs
		private const val MSG_FIREBASE_CONFIG = 10
		private const val MSG_SAVE_CONFIG = 13
		private const val MSG_CONTACT_LIST_CHANGED = 14

		// Initialization timeouts
		private const val FIREBASE_TIMEOUT_MS = 6000L
		/**
		 * Upper bounds on waiting: 6000 ms for the remote config and 4000 ms for the plug-in
		 * start, after which startup goes on.
		 */
		private const val PLUGIN_START_TIMEOUT_MS = 4000L

		// How long to wait to save the config to disk
		private const val CONFIG_SAVE_DELAY_MS = 2000L // 2 seconds

		// How long to wait to dispatch a contact list update event, with and without status throttling
		private const val CONTACT_LIST_THROTTLE_MS = 1000L
		/**
		 * A non-urgent contact-list change waits 250 ms, or 1000 ms when statuses are throttled,
		 * before the merged event is dispatched.
		 */
		private const val CONTACT_LIST_DELAY_MS = 250L
	}
}
