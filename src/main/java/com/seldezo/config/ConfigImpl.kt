/*
 * Holds the app's settings as two JSON objects: a server copy, which wins when it has a key, and a
 * local copy, which is written through the put, import and remove methods. ConfigDefaultsCommon
 * supplies the fallbacks. Dozens of getters wrap key names in typed ConfigEntry objects bound back
 * to this instance, and those entries read through getBooleanValue, getIntValue and the other
 * typed readers. Local writes take lock, compare against the stored or default value, then call
 * saveAndNotify, which raises ConfigEvents.onSave and informs per-name and global observers after
 * lock is released. Replacing the server copy notifies observers of every watched key whose
 * presence or value changed. configure must run first: until it stores the local object, local
 * reads return defaults and the put and remove methods do nothing.
 */
package com.seldezo.config

import com.seldezo.client.core.ConfigEntryBoolean
import com.seldezo.client.core.ConfigEntryBooleanInverted
import com.seldezo.client.core.ConfigEntryFixedBoolean
import com.seldezo.client.core.ConfigEntryFixedString
import com.seldezo.client.core.ConfigEntryInt
import com.seldezo.client.core.ConfigEntryList
import com.seldezo.client.core.ConfigEntryLong
import com.seldezo.client.core.ConfigEntryString
import com.seldezo.client.core.ConfigEntryStringWrapperForBoolean
import com.seldezo.core.Logger
import com.seldezo.core.NetworkAddress
import com.seldezo.di.ConfigEntryQualifierFixedOrientation
import com.seldezo.di.ConfigEntryQualifierFontBoost
import com.seldezo.di.ConfigEntryQualifierLightTheme
import com.seldezo.platform.ConfigDefaultsCommon
import com.seldezo.platform.Utils
import com.seldezo.util.JsonUtils
import com.seldezo.util.UiThemeState
import com.seldezo.utils.Algorithms
import com.seldezo.utils.StringHelper
import com.seldezo.zac.ExportedValueImpl
import com.seldezo.zac.ExternalConfigSetup
import com.seldezo.zac.ValueCategory

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Optional

import javax.inject.Inject

import kotlin.Pair

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Built by injection. The three decentralized entries arrive through qualifiers and are configured
 * against this instance in configure. The external setup is optional, and an empty Optional only
 * skips registering the exported values.
 */
class ConfigImpl @Inject constructor(
    @ConfigEntryQualifierLightTheme lightTheme: ConfigEntryDecentralized<UiThemeState>,
    @ConfigEntryQualifierFontBoost fontBoost: ConfigEntryDecentralized<Int>,
    @ConfigEntryQualifierFixedOrientation fixedOrientation: ConfigEntryDecentralized<Int>,
    optionalExternalConfigSetup: Optional<ExternalConfigSetup>,
    logger: Logger
): Config, ConfigBase {

    /**
     * Latest object passed to setServerConfig, or null until then. Readers consult it before
     * localConfig for sources ANY and SERVER. Unlike localConfig, it is read and replaced without
     * taking lock.
     */
    private var serverConfig: JSONObject? = null

    private val lightThemeEntry = lightTheme
    private val fontBoostEntry = fontBoost
    private val fixedOrientationEntry = fixedOrientation
    private val externalSetup = optionalExternalConfigSetup
    private val logger = logger
    /**
     * Shared default registry. Every typed reader and setter looks up a key here to choose the
     * fallback used when a JSON object lacks that key.
     */
    private val defaultValues = ConfigDefaultsCommon

    /**
     * Returns itself, so callers holding the ConfigBase view and callers holding the Config view
     * work on the same state.
     */
    override fun getCore(): ConfigBase = this

    /**
     * Locally persisted settings, null until configure. Guarded by lock, and its toString output
     * is what serialize returns.
     */
    private var localConfig: JSONObject? = null
    /**
     * Receives onSave after local writes and onSetServerConfig on server changes. While it is null
     * before configure, no events fire.
     */
    private var events: ConfigEvents? = null
    /**
     * Alternate login addresses taken from the loginServers key. Guarded by lock and mirrored into
     * localConfig as a JSON array of strings.
     */
    private val loginServers = ArrayList<NetworkAddress>()
    /**
     * Observers keyed by entry name. Each list holds (entry, observer) pairs, so several entry
     * objects with the same name share one list. The same pair may appear twice and is then called
     * twice. Guarded by its own monitor, not by lock.
     */
    private val observers = HashMap<String, MutableList<Pair<ConfigEntry<*>, ConfigEntryObserver>>>()
    /**
     * Observers told of every named local change, with new, old and server values. Being a set,
     * adding the same observer twice has no extra effect.
     */
    private val globalObservers = HashSet<ConfigEntryValueObserver>()
    /**
     * Monitor guarding localConfig and loginServers. The observer collections use their own
     * monitors, and notifications are sent after this one is released.
     */
    private val lock = Any()

    /**
     * Builds the JSON form stored under loginServers, and returns null when the list is empty.
     * JSONObject.put with a null value removes the key, so clearing the servers deletes the entry
     * rather than storing an empty array. Both callers hold lock while calling it.
     */
    private fun loginServersToJson(): JSONArray? {
        if (loginServers.isEmpty()) {
            return null
        }
        val result = JSONArray()
        for (address in loginServers) {
            result.put(address.toString(true))
        }
        return result
    }

    /**
     * Global observers hear only named local writes. Server config replacement, exported value
     * callbacks and login server updates do not reach them.
     */
    override fun addGlobalObserver(observer: ConfigEntryValueObserver) {
        synchronized(globalObservers) {
            globalObservers.add(observer)
        }
    }

    /**
     * Registers the pair under entry.getName(). Nothing is deduplicated: registering the same pair
     * twice produces two callbacks per change.
     */
    override fun addObserver(entry: ConfigEntry<*>, observer: ConfigEntryObserver) {
        synchronized(observers) {
            // The list is created lazily on the first registration for a name. Lists are never
            // removed from the map, even when the delete methods empty them.
            var pairs = observers[entry.getName()]
            if (pairs == null) {
                pairs = ArrayList()
                observers[entry.getName()] = pairs
            }
            pairs.add(Pair(entry, observer))
        }
    }

    override fun getFixedOrientation(): ConfigEntryDecentralized<Int> = fixedOrientationEntry

    override fun getFontBoost(): ConfigEntryDecentralized<Int> = fontBoostEntry

    /**
     * Installs the local config and the event sink, then wires dependents. localConfig is set
     * before the decentralized entries are configured, so any reads they make here see the new
     * object.
     */
    override fun configure(config: JSONObject, events: ConfigEvents) {
        // Set first, so the onSave raised by the login server step below reaches the new sink.
        this.events = events
        // Taken because every other reader and writer of localConfig synchronizes on lock.
        // getConfigured is the one exception and reads the field without it.
        synchronized(lock) {
            this.localConfig = config
        }

        // Each decentralized entry receives this instance, in theme, font size, orientation order.
        getLightTheme().configure(this)
        getFontBoost().configure(this)
        getFixedOrientation().configure(this)

        // Raises onSave only when the parsed servers differ from the held list, and the null entry
        // name means no observer is told. Example: two servers are held and config has no
        // loginServers key, so loadLoginServers clears them, returns true and onSave fires.
        if (loadLoginServers(config.optJSONArray("loginServers"))) {
            saveAndNotify(null, null, null, null)
        }

        // An empty Optional, or a null result from performSetup, leaves the seven exported values
        // unregistered.
        if (externalSetup.isPresent()) {
            val externalConfig = externalSetup.get().performSetup()

            // Registers each of the seven ExportedBooleanValue fields declared at the end of the
            // class with the setup result.
            externalConfig?.run {
                registerValueForExternalConfiguration(recentOverlayValue)
                registerValueForExternalConfiguration(enableOverlaysValue)
                registerValueForExternalConfiguration(autoActivateBtAudioValue)
                registerValueForExternalConfiguration(keepBtAudioOnValue)
                registerValueForExternalConfiguration(voiceToTextTranscriptionValue)
                registerValueForExternalConfiguration(enableSignUpLinkValue)
                registerValueForExternalConfiguration(enableTaskCreationValue)
            }
        }
    }

    override fun getLightTheme(): ConfigEntryDecentralized<UiThemeState> = lightThemeEntry

    /**
     * Removes every pair whose entry equals the given one, whatever its observer. Pairs holding
     * other entry objects with the same name stay, unless ConfigEntry equality treats them as
     * equal.
     */
    override fun deleteAllObservers(entry: ConfigEntry<*>) {
        synchronized(observers) {
            observers[entry.getName()]?.removeAll { matchesEntry(entry, it) }
        }
    }

    /**
     * Removal relies on the observer's equals and hashCode, as the HashSet does.
     */
    override fun deleteGlobalObserver(observer: ConfigEntryValueObserver) {
        synchronized(globalObservers) {
            globalObservers.remove(observer)
        }
    }

    /**
     * Removes only pairs that match both entry and observer. Duplicates of that pair are all
     * removed at once.
     */
    override fun deleteObserver(entry: ConfigEntry<*>, observer: ConfigEntryObserver) {
        synchronized(observers) {
            observers[entry.getName()]?.removeAll { matchesEntryAndObserver(entry, observer, it) }
        }
    }

    /**
     * Each getter builds a fresh entry on every call, bound to this instance, a JSON key and the
     * shared defaults. The key string, not the method name, is what gets stored and read, so
     * renaming a key loses values saved under the old one.
     */
    override fun getAccessoryBluetoothInitializationDelay(): ConfigEntry<Int> =
            ConfigEntryInt(this, "accessoryBluetoothInitializationDelay", getDefaultValues())

    override fun getAccessoryMultiFunctionKey(): ConfigEntry<String> =
            ConfigEntryString(this, "accessoryMultiFunctionKey", getDefaultValues())

    override fun getAccountLockdown(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "accountLockdown", getDefaultValues())

    /**
     * Stored under activateIncoming, a key that does not follow the method name.
     */
    override fun getActivateContact(): ConfigEntry<String> =
            ConfigEntryString(this, "activateIncoming", getDefaultValues())

    override fun getActiveCallIdleCloseTime(): ConfigEntry<Int> =
            ConfigEntryInt(this, "activeCallIdleCloseTimeoutMs", getDefaultValues())

    override fun getAdhocs(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"adHocConversations", getDefaultValues())

    override fun getAinaPttSpp(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"ainaPttSpp", getDefaultValues())

    override fun getAlertsVolume(): ConfigEntry<Int> =
            ConfigEntryInt(this,"alertsVolume", getDefaultValues())

    /**
     * Built from the restrictAddChannels key wrapped in ConfigEntryBooleanInverted, so this allow
     * getter has no key of its own. The contact, contact request and account getters below follow
     * the same pattern with their own restrict keys.
     */
    override fun getAllowAddingChannels(): ConfigEntry<Boolean> =
            ConfigEntryBooleanInverted(ConfigEntryFixedBoolean(this,"restrictAddChannels", getDefaultValues()))

    override fun getAllowAddingContacts(): ConfigEntry<Boolean> =
            ConfigEntryBooleanInverted(ConfigEntryFixedBoolean(this,"restrictAddContacts", getDefaultValues()))

    override fun getAllowAlertMessages(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"allowCallAlertMessage", getDefaultValues())

    override fun getAllowChannelImages(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"channelUsersImages", getDefaultValues())

    override fun getAllowChannelManagement(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableMobileChannelManagement", getDefaultValues())

    override fun getAllowContactImages(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"contactImages", getDefaultValues())

    override fun getAllowContactRequests(): ConfigEntry<Boolean> =
            ConfigEntryBooleanInverted(ConfigEntryFixedBoolean(this,"restrictContactRequests", getDefaultValues()))

    override fun getAllowCreatingAccounts(): ConfigEntry<Boolean> =
            ConfigEntryBooleanInverted(ConfigEntryFixedBoolean(this,"restrictCreateAccounts", getDefaultValues()))

    override fun getAllowImageMessages(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"allowImageMessage", getDefaultValues())

    override fun getAllowLocationMessages(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableSendLocation", getDefaultValues())

    override fun getAllowMessagesPlaybackDuringPhoneCall(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"allowMessagesPlaybackDuringPhoneCall", getDefaultValues())

    override fun getAllowMobileUserManagement(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableMobileUserManagement", getDefaultValues())

    override fun getAllowTextMessages(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"allowTextMessage", getDefaultValues())

    override fun getAllowUsersToInviteCoworkers(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "allowUsersToInviteCoworkers", getDefaultValues())

    override fun getAllowVideoCallScreenSharing(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"allowVideoCallScreenSharing", getDefaultValues())

    override fun getAllowVideoCallSnapshots(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"allowVideoCallSnapshots", getDefaultValues())

    override fun getAllowVideoCallVideo(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"allowVideoCallVideo", getDefaultValues())

    /**
     * Stored under profileImagesEnabled.
     */
    override fun getAllowZwContactImages(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"profileImagesEnabled", getDefaultValues())

    override fun getAlwaysOn(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"alwaysOn", getDefaultValues())

    override fun getAmrBitrate(): ConfigEntry<Int> =
            ConfigEntryInt(this,"amrBitrate", getDefaultValues())

    override fun getAmrFramesPerPacket(): ConfigEntry<Int> =
            ConfigEntryInt(this,"amrFramesPerPacket", getDefaultValues())

    /**
     * The key starts with a capital letter. JSON keys are case-sensitive, so the exact spelling
     * must match both stored data and what the server sends.
     */
    override fun getAsynchronousEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"AsynchronousEnabled", getDefaultValues())

    override fun getAudioLevelMeters(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"audioLevelMeters", getDefaultValues())

    /**
     * The fourth argument is the exported value registered in configure for the same key. The
     * entry and the external setup therefore receive one and the same object.
     */
    override fun getAutoActivateBtAudio(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "autoActivateBtAudio", getDefaultValues(), autoActivateBtAudioValue)

    override fun getAutoAvailableOnSend(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoAvailable", getDefaultValues())

    override fun getAutoBusyOnHeadsetDisconnect(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoBusyOnHeadsetDisconnect", getDefaultValues())

    override fun getAutoBusyOnSilent(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoBusy", getDefaultValues())

    override fun getAutoBusyOnVideoCall(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoBusyOnVideoCall", getDefaultValues())

    override fun getAutoBusyStatusInVideoCall(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "autoBusyStatusInVideoCall", getDefaultValues())

    override fun getAutoConnectChannels(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoConnectChannels", getDefaultValues())

    override fun getAutoManageBtPttButtons(): ConfigEntry<String> =
            ConfigEntryString(this,"autoManageBtPttButtons", getDefaultValues())

    override fun getAutoSignOutWhenCharging(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autoSignOutWhenCharging", getDefaultValues())

    override fun getAutoStart(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"autostart", getDefaultValues())

    override fun getAutoVolume(): ConfigEntry<Int> =
            ConfigEntryInt(this,"autoIncreaseVolume",getDefaultValues())

    override fun getAutoVolumeInterval(): ConfigEntry<Int> =
            ConfigEntryInt(this,"autoIncreaseVolumeInterval",getDefaultValues())

    override fun getBluetoothAccessorySelectorMode(): ConfigEntry<String> =
            ConfigEntryString(this, "bluetoothAccessorySelectorMode", getDefaultValues())

    /**
     * Looks at the server first, then local, then the default. For ANY or SERVER, a server object
     * holding the key answers outright. For ANY or LOCAL, any non-null local object answers even
     * when it lacks the key, so the passed default comes back through optBoolean. Example: with
     * server {alwaysOn: true} and local {alwaysOn: false}, ANY gives true, LOCAL gives false, and
     * SERVER with no server object gives the default.
     */
    override fun getBooleanValue(
        entryName: String,
        defaultValue: Boolean,
        source: ConfigEntrySource
    ): Boolean {
        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.SERVER) {
            serverConfig?.run {
                // When the server holds the key with a value optBoolean cannot read as a boolean,
                // the default is returned and the local copy is never consulted.
                if (has(entryName)) {
                    return optBoolean(entryName, defaultValue)
                }
            }
        }

        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.LOCAL) {
            // Only the local read is locked; serverConfig is read without lock.
            synchronized(lock) {
                localConfig?.run {
                    return optBoolean(entryName, defaultValue)
                }
            }
        }

        // Reached when no consulted object answered: LOCAL before configure, or SERVER when the
        // server object is absent or lacks the key.
        return defaultValue
    }

    override fun getBringToForegroundOnIncoming(): ConfigEntry<String> =
            ConfigEntryString(this, "bringToForegroundOnIncoming", getDefaultValues())

    /**
     * Capitalized key; the user alert counterpart MaxAlertRepeats has the same style.
     */
    override fun getChannelAlertRepeatCount(): ConfigEntry<Int> =
            ConfigEntryInt(this,"MaxChannelAlertRepeats", getDefaultValues())

    override fun getChannelAlertRepeatIntervalSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"channelAlertRepeatInterval", getDefaultValues())

    override fun getClientListeningPort(): ConfigEntry<Int> =
            ConfigEntryInt(this,"clientListeningPort", getDefaultValues())

    /**
     * Builds a string entry for an arbitrary key. A null key returns null instead of an entry.
     */
    override fun getConfigString(key: String?): ConfigEntry<String>? {
        key ?: return null

        return ConfigEntryString(this, key, getDefaultValues())
    }

    /**
     * True once configure has stored a local object.
     */
    override fun getConfigured(): Boolean = localConfig != null

    override fun getConnectionLostAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioConnectionLost", getDefaultValues())

    override fun getConnectionLostAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileConnectionLost", getDefaultValues())

    override fun getConnectionRestoredAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioConnectionRestored", getDefaultValues())

    override fun getConnectionRestoredAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileConnectionRestored", getDefaultValues())

    override fun getCustomAppOptionDescription(): ConfigEntry<String> =
            ConfigEntryString(this,"customAppOptionDescription", getDefaultValues())

    override fun getCustomAppOptionTitle(): ConfigEntry<String> =
            ConfigEntryString(this,"customAppOptionTitle", getDefaultValues())

    /**
     * The key ends in Url while the method name says Uri.
     */
    override fun getCustomAppOptionUri(): ConfigEntry<String> =
            ConfigEntryString(this,"customAppOptionUrl", getDefaultValues())

    override fun getDebugLevel(): ConfigEntry<Int> =
            ConfigEntryInt(this,"debugLevel", getDefaultValues())

    override fun getDefaultContactSelectedAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioDefaultContactSelected", getDefaultValues())

    override fun getDefaultContactSelectedAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileDefaultContactSelected", getDefaultValues())

    override fun getDiagnosticsEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"diagnosticsEnabled", getDefaultValues())

    override fun getDiagnosticsHardwareFailuresEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "diagnosticsHardwareFailuresEnabled", getDefaultValues())

    override fun getDiagnosticsIcmpEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "diagnosticsIcmpEnabled", getDefaultValues())

    override fun getDiagnosticsIcmpProbeAddresses(): ConfigEntry<List<String>> =
            ConfigEntryList(String::class, this, "diagnosticsIcmpProbeAddresses", getDefaultValues())

    override fun getDiagnosticsIcmpProbeCount(): ConfigEntry<Int> =
            ConfigEntryInt(this, "diagnosticsIcmpProbeCount", getDefaultValues())

    override fun getDiagnosticsIcmpProbeInterval(): ConfigEntry<Long> =
            ConfigEntryLong(this, "diagnosticsIcmpProbeInterval", getDefaultValues())

    override fun getDiagnosticsLogDuration(): ConfigEntry<Int> =
            ConfigEntryInt(this,"diagnosticsLogDuration", getDefaultValues())

    override fun getDiagnosticsMessageDeliverabilityDelayMs(): ConfigEntry<Int> =
            ConfigEntryInt(this, "diagnosticsMessageDeliverabilityDelayMs", getDefaultValues())

    override fun getDiagnosticsOpenMicsEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "diagnosticsOpenMicsEnabled", getDefaultValues())

    override fun getDiagnosticsReadyToSendDelayMs(): ConfigEntry<Int> =
            ConfigEntryInt(this, "diagnosticsReadyToSendDelayMs", getDefaultValues())

    override fun getDiagnosticsReconnectDelayMs(): ConfigEntry<Int> =
            ConfigEntryInt(this, "diagnosticsReconnectDelayMs", getDefaultValues())

    override fun getDiagnosticsSignInDelayMs(): ConfigEntry<Int> =
            ConfigEntryInt(this, "diagnosticsSignInDelayMs", getDefaultValues())

    override fun getDiagnosticsTcpProbeAddresses(): ConfigEntry<List<String>> =
            ConfigEntryList(String::class, this, "diagnosticsTcpProbeAddresses", getDefaultValues())

    override fun getDiagnosticsTcpProbeEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "diagnosticsTcpProbeEnabled", getDefaultValues())

    override fun getDisableAdminInviteCoworker(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disableInviteCoworkers", getDefaultValues())

    override fun getDisableAnalytics(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disableAnalytics", getDefaultValues())

    override fun getDisableContactMute(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disableContactMute", getDefaultValues())

    override fun getDisableExit(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disableExitMenuItem", getDefaultValues())

    override fun getDisablePerUserVolume(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disablePerUserVolume", getDefaultValues())

    override fun getDisableVox(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"disableVox", getDefaultValues())

    override fun getDispatchAllowNonDispatcherCallEnd(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"allowNonDispatchUsersToEndDispatchCall", getDefaultValues())

    /**
     * The dispatch, emergency and open mic alert file keys use ConfigEntryFixedString, whereas the
     * other alert file keys use ConfigEntryString.
     */
    override fun getDispatchBroadcastAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileDispatchBroadcastAlert", getDefaultValues())

    override fun getDispatchCallAcceptedAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileDispatchCallAcceptedAlert", getDefaultValues())

    override fun getDispatchCallEndedAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileDispatchCallEndedAlert", getDefaultValues())

    override fun getDispatchCallPendingAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileDispatchCallPendingAlert", getDefaultValues())

    override fun getDispatchCallReceivedAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileDispatchCallReceivedAlert", getDefaultValues())

    override fun getEmergencyButtonHardwarePressDurationMs(): ConfigEntry<Int> =
            ConfigEntryInt(this, "emergencyButtonHardwarePressDuration", getDefaultValues())

    override fun getEmergencyButtonRequireConfirmation(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "emergencyButtonRequireConfirmation", getDefaultValues())

    override fun getEmergencyButtonSilentActivationEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"emergencyButtonSilentActivationEnabled", getDefaultValues())

    override fun getEmergencyChannelName(): ConfigEntry<String> =
            ConfigEntryString(this,"emergencyButtonChannelName", getDefaultValues())

    override fun getEnableAccessoryNotificationUi(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableAccessoryNotificationUI", getDefaultValues())

    override fun getEnableBackgroundRemoteControl(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"backgroundRemoteControl", getDefaultValues())

    override fun getEnableBluetoothManagingInApps(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableBluetoothManagingInApps", getDefaultValues())

    override fun getEnableCarMode(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableCarMode", getDefaultValues())

    override fun getEnableContentReporting(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableContentReporting", getDefaultValues())

    override fun getEnableFavorites(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "enableFavorites", getDefaultValues())

    override fun getEnableHistoryAutoAdvance(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"historyAutoAdvance", getDefaultValues())

    override fun getEnableIpQos(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "enableIPQoS", getDefaultValues())

    override fun getEnableLastMessageReplay(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableLastMessageReplay", getDefaultValues())

    override fun getEnableOverlays(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "enableOverlays", getDefaultValues(), enableOverlaysValue)

    override fun getEnableSharedDeviceAccounts(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableSharedDeviceAccounts", getDefaultValues())

    override fun getEnableSignUpLink(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableSignUpLink", getDefaultValues(), enableSignUpLinkValue)

    override fun getEnableSlo(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableSlo", getDefaultValues())

    override fun getEnableTask(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableTaskCreation", getDefaultValues(), enableTaskCreationValue)

    /**
     * Inverts disableTls. Unlike the restrict keys, it wraps a plain ConfigEntryBoolean rather
     * than a fixed one.
     */
    override fun getEnableTls(): ConfigEntry<Boolean> =
            ConfigEntryBooleanInverted(ConfigEntryBoolean(this,"disableTls", getDefaultValues()))

    override fun getEnableVideoCalls(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableVideoCalls", getDefaultValues())

    override fun getEnableVoiceCommands(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableVoiceCommands", getDefaultValues())

    override fun getEnableVoiceToTextTranscription(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "voiceToTextTranscriptionEnabled", getDefaultValues(), voiceToTextTranscriptionValue)

    override fun getEnableVoiceToTextTranslation(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "voiceToTextTranslationEnabled", getDefaultValues())

    override fun getEndShiftOnAppExit(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"endShiftOnAppExit", getDefaultValues())

    override fun getEndShiftOnDeviceCharging(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"endShiftOnDeviceCharging", getDefaultValues())

    override fun getErrorAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioError", getDefaultValues())

    override fun getErrorAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileError", getDefaultValues())

    override fun getExpandedNotification(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"expandedNotification", getDefaultValues())

    /**
     * Stored under gcmId.
     */
    override fun getFirebaseId(): ConfigEntry<String> =
            ConfigEntryString(this,"gcmId", getDefaultValues())

    override fun getForceComplexPasswords(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"forceComplexPasswords", getDefaultValues())

    override fun getForegroundOnPtt(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"foregroundOnPtt", getDefaultValues())

    override fun getGeotracking(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"geotracking", getDefaultValues())

    override fun getGeotrackingKeepAliveOnly(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"geotrackingKeepAliveOnly", getDefaultValues())

    override fun getGeotrackingMinBatteryLevel(): ConfigEntry<Int> =
            ConfigEntryInt(this,"geotrackingMinBatteryLevel", getDefaultValues())

    override fun getGeotrackingReduceAccuracy(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"geotrackingReduceAccuracy", getDefaultValues())

    override fun getGeotrackingReportIntervalSec(): ConfigEntry<Int> =
            ConfigEntryInt(this, "geotrackingReportInterval", getDefaultValues())

    override fun getGeotrackingRequirePower(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"geotrackingRequirePower", getDefaultValues())

    override fun getHardwareKnobMode(): ConfigEntry<String> =
            ConfigEntryString(this,"hardwareKnobMode", getDefaultValues())

    override fun getHardwareKnobPressMode(): ConfigEntry<String> =
            ConfigEntryString(this, "hardwareKnobPressAction", getDefaultValues())

    override fun getHeadsetAlertVolumeLevel(): ConfigEntry<Int> =
            ConfigEntryInt(this,"headsetAlertVolumeLevel", getDefaultValues())

    /**
     * Stored under the capitalized key HideOnInactivity, without the timeout or unit wording of
     * the method name.
     */
    override fun getHideOnInactivityTimeoutSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"HideOnInactivity", getDefaultValues())

    override fun getHideSignOut(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"hideSignout", getDefaultValues())

    override fun getHighQualityBluetoothAudio(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"recordHighQualityBluetooth", getDefaultValues())

    override fun getIncomingAlertMessageAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"incomingAlertMessage", getDefaultValues())

    /**
     * Reuses the incomingAlertMessageAlert entry, so channel alert messages and user alert
     * messages share the incomingAlertMessage key.
     */
    override fun getIncomingChannelAlertMessageAlert(): ConfigEntry<Boolean> =
            incomingAlertMessageAlert

    /**
     * Resolves to incomingUserAlertMessageAlertFile, which reads fileCallAlert.
     */
    override fun getIncomingChannelAlertMessageAlertFile(): ConfigEntry<String> =
            incomingUserAlertMessageAlertFile

    /**
     * Channel texts share incomingChatMessage with user texts and with the image, location,
     * delayed voice and ad hoc invite alerts below. Changing that one key changes all of them.
     */
    override fun getIncomingChannelTextMessageAlert(): ConfigEntry<Boolean> =
            incomingChatMessageAlert

    /**
     * Resolves to the fileUserTextMessage entry, the sound file shared by that same group of
     * alerts.
     */
    override fun getIncomingChannelTextMessageAlertFile(): ConfigEntry<String> =
            incomingUserTextMessageAlertFile

    override fun getIncomingChatMessageAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "incomingChatMessage", getDefaultValues())

    override fun getIncomingChatMessageAlertVibrate(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this, "incomingChatMessageVibrate", getDefaultValues())

    override fun getIncomingEmergencyStartAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioEmergencyIncoming", getDefaultValues())

    override fun getIncomingEmergencyStartAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileEmergencyIncoming", getDefaultValues())

    override fun getIncomingImageMessageAlert(): ConfigEntry<Boolean> = incomingChatMessageAlert

    override fun getIncomingImageMessageAlertFile(): ConfigEntry<String> = incomingUserTextMessageAlertFile

    override fun getIncomingLocationMessageAlert(): ConfigEntry<Boolean> = incomingChatMessageAlert

    override fun getIncomingLocationMessageAlertFile(): ConfigEntry<String> = incomingUserTextMessageAlertFile

    override fun getIncomingMessageToast(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"notificationIncoming", getDefaultValues())

    override fun getIncomingUserAlertMessageAlert(): ConfigEntry<Boolean> = incomingAlertMessageAlert

    override fun getIncomingUserAlertMessageAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileCallAlert", getDefaultValues())

    override fun getIncomingUserTextMessageAlert(): ConfigEntry<Boolean> = incomingChatMessageAlert

    override fun getIncomingUserTextMessageAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this, "fileUserTextMessage", getDefaultValues())

    override fun getIncomingVoiceMessageDelayedAlert(): ConfigEntry<Boolean> = incomingChatMessageAlert

    override fun getIncomingVoiceMessageDelayedAlertFile(): ConfigEntry<String> = incomingUserTextMessageAlertFile

    /**
     * Wraps the boolean incomingChatMessageVibrate entry for callers that expect a string entry.
     * The strings always and never go to the wrapper as its first two arguments.
     */
    override fun getIncomingVoiceMessageDelayedAlertVibrate(): ConfigEntry<String> =
            ConfigEntryStringWrapperForBoolean("always", "never", incomingChatMessageAlertVibrate)

    override fun getIncomingVoiceMessageEndAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioIncomingOver", getDefaultValues())

    override fun getIncomingVoiceMessageEndAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileIncomingOver", getDefaultValues())

    override fun getIncomingVoiceMessageStartAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioIncomingMessage", getDefaultValues())

    override fun getIncomingVoiceMessageStartAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileIncoming", getDefaultValues())

    override fun getIncomingVoiceMessageStartAlertVibrate(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"vibrateIncoming", getDefaultValues())

    /**
     * Same precedence as getBooleanValue. Example: the server lacks jitterBufferSize, local holds
     * 6 and the default is 4, so ANY gives 6. If local lacks it too, ANY gives 4. A stored value
     * optInt cannot read as a number also gives the default.
     */
    override fun getIntValue(
        entryName: String,
        defaultValue: Int,
        source: ConfigEntrySource
    ): Int {
        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.SERVER) {
            serverConfig?.run {
                if (has(entryName)) {
                    return optInt(entryName, defaultValue)
                }
            }
        }

        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.LOCAL) {
            synchronized(lock) {
                localConfig?.run {
                    return optInt(entryName, defaultValue)
                }
            }
        }

        return defaultValue
    }

    override fun getInvitedToAdhocAlert(): ConfigEntry<Boolean> = incomingChatMessageAlert

    override fun getInvitedToAdhocAlertFile(): ConfigEntry<String> = incomingUserTextMessageAlertFile

    override fun getJitterBufferFastRecovery(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"jitterBufferFastRecovery", getDefaultValues())

    override fun getJitterBufferSize(): ConfigEntry<Int> =
            ConfigEntryInt(this,"jitterBufferSize", getDefaultValues())

    override fun getJitterBufferSizeMax(): ConfigEntry<Int> =
            ConfigEntryInt(this,"jitterBufferSizeMax", getDefaultValues())

    /**
     * Stored as BufferThreshold, without the jitter prefix the other jitter buffer keys carry.
     */
    override fun getJitterBufferThreshold(): ConfigEntry<Int> =
            ConfigEntryInt(this,"BufferThreshold", getDefaultValues())

    /**
     * The fallback is not passed to optJSONArray, unlike in the scalar readers. A key holding a
     * non-array value yields null, not defaultValue, from either object.
     */
    override fun getJsonArrayValue(
        entryName: String,
        defaultValue: JSONArray?,
        source: ConfigEntrySource
    ): JSONArray? {
        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.SERVER) {
            serverConfig?.run {
                if (has(entryName)) {
                    return optJSONArray(entryName)
                }
            }
        }

        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.LOCAL) {
            synchronized(lock) {
                localConfig?.run {
                    // has is checked first, so an absent local key still returns defaultValue
                    // rather than the null optJSONArray would give.
                    return if (has(entryName)) {
                        optJSONArray(entryName)
                    } else {
                        defaultValue
                    }
                }
            }
        }

        return defaultValue
    }

    override fun getKeepBtAudioOn(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "keepBtAudioOn", getDefaultValues(), keepBtAudioOnValue)

    override fun getLanguage(): ConfigEntry<String> =
            ConfigEntryString(this,"language", getDefaultValues())

    override fun getLegacyBluetoothAudio(): ConfigEntry<Int> =
            ConfigEntryInt(this,"legacyBt", getDefaultValues())

    /**
     * False before configure. It never consults the server object.
     */
    override fun getLocalEntryExists(entryName: String): Boolean {
        synchronized(lock) {
            localConfig?.run {
                return has(entryName)
            }
        }

        return false
    }

    /**
     * Returns a copy, so callers cannot alter the held list. An empty list is reported as null
     * rather than as an empty array.
     */
    override fun getLoginServers(): Array<NetworkAddress>? {
        synchronized(lock) {
            if (loginServers.isNotEmpty()) {
                return loginServers.toTypedArray<NetworkAddress>()
            }
        }

        return null
    }

    /**
     * Same precedence as getBooleanValue. Example: with server {diagnosticsIcmpProbeInterval:
     * 500}, ANY gives 500 regardless of the local value, while LOCAL gives the local value or the
     * default.
     */
    override fun getLongValue(entryName: String, defaultValue: Long, source: ConfigEntrySource): Long {
        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.SERVER) {
            serverConfig?.run {
                if (has(entryName)) {
                    return optLong(entryName, defaultValue)
                }
            }
        }

        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.LOCAL) {
            synchronized(lock) {
                localConfig?.run {
                    return optLong(entryName, defaultValue)
                }
            }
        }

        return defaultValue
    }

    override fun getManualMdmAppConfig(): ConfigEntry<String> =
            ConfigEntryString(this,"manualMdmConfig", getDefaultValues())

    override fun getMaxVoiceMessageDurationSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"maxVoiceMessageDuration", getDefaultValues())

    override fun getMinDiagnosticWait(): ConfigEntry<Int> =
            ConfigEntryInt(this,"diagnosticsMinWait", getDefaultValues())

    override fun getNewConversationAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"newConversationAlertSound", getDefaultValues())

    override fun getNewConversationAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileNewConversationAlert", getDefaultValues())

    override fun getNewConversationVibrateStyle(): ConfigEntry<Int> =
            ConfigEntryInt(this,"newConversationVibration", getDefaultValues())

    override fun getNewConversationsNotificationsEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableNewConversationNotifications", getDefaultValues())

    override fun getNewConversationsTimeoutMinutes(): ConfigEntry<Int> =
            ConfigEntryInt(this,"timeoutBetweenConversations", getDefaultValues())

    override fun getNoiseSuppression(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableNoiseSuppression", getDefaultValues())

    override fun getNotifyAboutUnansweredMessages(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"notifyAboutUnansweredMessages", getDefaultValues())

    override fun getNotifyAfterThirtySecondNetworkDisconnect(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"notifyAfterThirtySecondNetworkDisconnect", getDefaultValues())

    override fun getNotifyToSignIn(): ConfigEntry<String> =
            ConfigEntryString(this,"notifyToSignIn", getDefaultValues())

    override fun getOfflineChannelImages(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineChannelImages", getDefaultValues())

    override fun getOfflineChannelTexts(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineChannelTexts", getDefaultValues())

    override fun getOfflineChannelsEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"offlineChannelMessagesEnabled", getDefaultValues())

    override fun getOfflineLocations(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineLocations", getDefaultValues())

    override fun getOfflineUserAlerts(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineUserAlerts", getDefaultValues())

    override fun getOfflineUserImages(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineUserImages", getDefaultValues())

    override fun getOfflineUserTexts(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineUserTexts", getDefaultValues())

    override fun getOfflineUserVoices(): ConfigEntry<Int> =
            ConfigEntryInt(this,"offlineUserVoices", getDefaultValues())

    override fun getOpenMicKilledAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileOpenMicKilledAlert", getDefaultValues())

    override fun getOptionsHideAccounts(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideAccounts", getDefaultValues())

    override fun getOptionsHideAppearance(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideAppearance", getDefaultValues())

    override fun getOptionsHideAudio(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideAudio", getDefaultValues())

    override fun getOptionsHideBehavior(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideBehavior", getDefaultValues())

    override fun getOptionsHideHistory(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideHistory", getDefaultValues())

    override fun getOptionsHideNotifications(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideNotifications", getDefaultValues())

    override fun getOptionsHidePttButtons(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHidePttButtons", getDefaultValues())

    override fun getOptionsHideSupport(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"optionsHideSupport", getDefaultValues())

    override fun getOpusBitrate(): ConfigEntry<Int> =
            ConfigEntryInt(this,"opusBitrate", getDefaultValues())

    override fun getOpusFrameSize(): ConfigEntry<Int> =
            ConfigEntryInt(this,"opusFrameSize", getDefaultValues())

    override fun getOpusFramesPerPacket(): ConfigEntry<Int> =
            ConfigEntryInt(this,"opusFramesPerPacket", getDefaultValues())

    override fun getOpusSampleRate(): ConfigEntry<Int> =
            ConfigEntryInt(this,"opusSampleRate", getDefaultValues())

    override fun getOutgoingEmergencyCountdownAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioEmergencyOutgoingCountdown", getDefaultValues())

    override fun getOutgoingEmergencyCountdownEndAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileEmergencyOutgoingCountdownEnd", getDefaultValues())

    override fun getOutgoingEmergencyCountdownMiddleAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileEmergencyOutgoingCountdownMiddle", getDefaultValues())

    override fun getOutgoingEmergencyCountdownStartAlertFile(): ConfigEntry<String> =
            ConfigEntryFixedString(this, "fileEmergencyOutgoingCountdownStart", getDefaultValues())

    override fun getOutgoingMessageToast(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"notificationOutgoing", getDefaultValues())

    override fun getOutgoingVoiceMessageDelayedAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioPttUpOffline", getDefaultValues())

    override fun getOutgoingVoiceMessageDelayedAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"filePttUpOffline", getDefaultValues())

    override fun getOutgoingVoiceMessageEndAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioPttUp", getDefaultValues())

    override fun getOutgoingVoiceMessageEndAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"filePttUp", getDefaultValues())

    override fun getOutgoingVoiceMessageStartAlert(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"audioCTS", getDefaultValues())

    override fun getOutgoingVoiceMessageStartAlertFile(): ConfigEntry<String> =
            ConfigEntryString(this,"fileCTS", getDefaultValues())

    override fun getOutgoingVoiceMessageStartAlertVibrate(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"vibrateCTS", getDefaultValues())

    override fun getOverlayMode(): ConfigEntry<Int> =
            ConfigEntryInt(this,"overlayMode", getDefaultValues())

    override fun getPasswordsMinLength(): ConfigEntry<Int> =
            ConfigEntryInt(this,"passwordsMinLength", getDefaultValues())

    override fun getPasswordsNonAlphaNumeric(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"passwordsNonAlphaNumeric", getDefaultValues())

    override fun getPasswordsNumber(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"passwordsNumber", getDefaultValues())

    override fun getPasswordsUpperAndLowerCaseLetters(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"passwordsUpperAndLowerCaseLetters", getDefaultValues())

    override fun getPinnedMessagesEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"pinnedMessagesEnabled", getDefaultValues())

    override fun getPlaybackAgc(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"playbackAutomaticGainEnabled", getDefaultValues())

    /**
     * Capitalized key, matching RecordAmplifierGain below.
     */
    override fun getPlaybackGain(): ConfigEntry<Int> =
            ConfigEntryInt(this,"PlaybackAmplifierGain", getDefaultValues())

    /**
     * Int entry under headsetMode. The USB variant reads usbHeadsetMode through a string entry
     * instead.
     */
    override fun getPttHeadsetMode(): ConfigEntry<Int> =
            ConfigEntryInt(this,"headsetMode", getDefaultValues())

    override fun getPttKey(): ConfigEntry<Int> =
            ConfigEntryInt(this,"pttKey", getDefaultValues())

    override fun getPushNotifications(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enablePush", getDefaultValues())

    override fun getRecentOverlay(): ConfigEntry<Boolean> =
        ConfigEntryBoolean(this, "recentOverlay", getDefaultValues(), recentOverlayValue)

    override fun getRecordWorkaround(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"recordWorkaround", getDefaultValues())

    override fun getRecordingAgc(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"recordingAutomaticGainEnabled", getDefaultValues())

    override fun getRecordingGain(): ConfigEntry<Int> =
            ConfigEntryInt(this,"RecordAmplifierGain", getDefaultValues())

    override fun getReselectDefaultContactTimeoutMs(): ConfigEntry<Int> =
            ConfigEntryInt(this,"reselectDefaultContact", getDefaultValues())

    /**
     * The mobile interval reads rlkaInterval and the Wi-Fi one rlkaIntervalWiFi. The snka pair
     * below uses the same naming.
     */
    override fun getRlkaIntervalMobileSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"rlkaInterval", getDefaultValues())

    override fun getRlkaIntervalWifiSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"rlkaIntervalWiFi", getDefaultValues())

    override fun getSaveCameraPhotos(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"saveCameraPhotos", getDefaultValues())

    /**
     * Returns the held object itself. Changes made through it bypass setServerConfig and fire no
     * notifications.
     */
    override fun getServerConfig(): JSONObject? = serverConfig

    /**
     * False when there is no server object or when Utils.isEmpty rejects the name. Otherwise it
     * reports whether the key is present, whatever its value.
     */
    override fun getServerEntryExists(entryName: String): Boolean =
            serverConfig?.run {
                if (!Utils.isEmpty(entryName)) {
                    return has(entryName)
                }
                return false
            } ?: false

    override fun getServerHistory(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"serverHistory", getDefaultValues())

    override fun getSetVoiceVolume(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"setVoiceVolume", getDefaultValues())

    override fun getSharedDevicePhotoRequired(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"requirePhotoToStartShift", getDefaultValues())

    override fun getSharedDevicesShiftTimeoutSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"shiftTimeoutSeconds", getDefaultValues())

    override fun getShiftStartFullNameRequired(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"requireNameToStartShift", getDefaultValues())

    override fun getShowOnLockScreen(): ConfigEntry<Boolean> =
            ConfigEntryFixedBoolean(this,"disableLockScreen", getDefaultValues())

    override fun getSilenceSchedulingEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"enableSilenceScheduling", getDefaultValues())

    override fun getSilentMessagePolicy(): ConfigEntry<String> =
            ConfigEntryString(this,"silentMessagePolicy", getDefaultValues())

    override fun getSingleChannelMode(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"singleChannelMode", getDefaultValues())

    /**
     * Stored under onDemandAudioMode.
     */
    override fun getSmartBluetoothAudio(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"onDemandAudioMode", getDefaultValues())

    override fun getSnkaIntervalMobileSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"snkaInterval", getDefaultValues())

    override fun getSnkaIntervalWifiSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"snkaIntervalWiFi", getDefaultValues())

    override fun getSortChannelsByStatus(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"sortChannelsByStatus", getDefaultValues())

    /**
     * Stored under groupContactsByPosition.
     */
    override fun getSortContactsByTitle(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"groupContactsByPosition", getDefaultValues())

    override fun getStartOnIncomingAudio(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"startOnAudioPush", getDefaultValues())

    /**
     * Capitalized key StatusLockdown, unlike accountLockdown above.
     */
    override fun getStatusLockdown(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"StatusLockdown", getDefaultValues())

    /**
     * A null default is turned into an empty string before it reaches optString. Once a consulted
     * object answers, the result is therefore a string. Null comes back only when the default is
     * null and no object answered. Example: with default null and local {}, LOCAL gives an empty
     * string; before configure it gives null.
     */
    override fun getStringValue(
        entryName: String,
        defaultValue: String?,
        source: ConfigEntrySource
    ): String? {
        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.SERVER) {
            serverConfig?.run {
                if (has(entryName)) {
                    return optString(entryName, defaultValue ?: "")
                }
            }
        }

        if (source == ConfigEntrySource.ANY || source == ConfigEntrySource.LOCAL) {
            synchronized(lock) {
                localConfig?.run {
                    return optString(entryName, defaultValue ?: "")
                }
            }
        }

        return defaultValue
    }

    /**
     * Stored under aiMissedMessageSummariesEnabled.
     */
    override fun getSummariesEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"aiMissedMessageSummariesEnabled", getDefaultValues())

    override fun getSystemNotifications(): ConfigEntry<String> =
            ConfigEntryString(this,"systemNotifications", getDefaultValues())

    /**
     * The mobile getter reads useOnlyTcp and the Wi-Fi getter reads useOnlyTcpWiFi.
     */
    override fun getTcpOnlyMobile(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"useOnlyTcp", getDefaultValues())

    override fun getTcpOnlyWifi(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"useOnlyTcpWiFi", getDefaultValues())

    override fun getUsbPttHeadsetMode(): ConfigEntry<String> =
            ConfigEntryString(this,"usbHeadsetMode", getDefaultValues())

    override fun getUseSystemCamera(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"useSystemCamera", getDefaultValues())

    override fun getUserAlertRepeatCount(): ConfigEntry<Int> =
            ConfigEntryInt(this,"MaxAlertRepeats", getDefaultValues())

    override fun getUserAlertRepeatIntervalSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"callAlertRepeatInterval", getDefaultValues())

    override fun getUserWantsBluetoothMode(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"userWantsBluetooth", getDefaultValues())

    override fun getUserWantsWearable(): ConfigEntry<String> =
            ConfigEntryString(this,"userWantsWearable", getDefaultValues())

    override fun getVerifyTokenIntervalSec(): ConfigEntry<Int> =
            ConfigEntryInt(this,"verifyTokenInterval", getDefaultValues())

    override fun getVibrateOnBtAccessoryDisconnect(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"vibrateOnBtAccessoryDisconnect", getDefaultValues())

    override fun getVoiceVolume(): ConfigEntry<Int> =
            ConfigEntryInt(this,"voiceVolume", getDefaultValues())

    override fun getVoxEnabled(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"voxEnabled", getDefaultValues())

    /**
     * Stored under showOnIncomingDisplayOn.
     */
    override fun getWakeOnIncoming(): ConfigEntry<Boolean> =
            ConfigEntryBoolean(this,"showOnIncomingDisplayOn", getDefaultValues())

    /**
     * Copies every key of json into the local config through the typed setters. Each key that is
     * new or changed raises onSave, and changed ones also notify observers. The three
     * decentralized entries are matched by name first and set through their own setValue. A light
     * theme value must be a Boolean: true maps to LIGHT and false to DARK. Other values are
     * dispatched by runtime type, Int before Long. Doubles, nested objects and JSONObject.NULL
     * match no branch and are skipped.
     */
    override fun importValues(json: JSONObject) {
        json.keys().forEach { key ->
            val newValue = json.opt(key)
            if (newValue != null) {
                // The name checks come before the type checks, so a light theme value of another
                // type is dropped rather than stored as a string.
                if (key == getLightTheme().getName()) {
                    (newValue as? Boolean)?.let {
                        getLightTheme().setValue(if (it) UiThemeState.LIGHT else UiThemeState.DARK)
                    }
                } else if (key == getFontBoost().getName()) {
                    (newValue as? Int)?.let { getFontBoost().setValue(it) }
                } else if (key == getFixedOrientation().getName()) {
                    (newValue as? Int)?.let { getFixedOrientation().setValue(it) }
                } else if (newValue is String) {
                    setLocalString(key, newValue)
                } else if (newValue is Int) {
                    setLocalInt(key, newValue)
                } else if (newValue is Long) {
                    setLocalLong(key, newValue)
                } else if (newValue is Boolean) {
                    setLocalBoolean(key, newValue)
                } else if (newValue is JSONArray) {
                    setLocalJsonArray(key, newValue)
                }
            }
        }
    }

    /**
     * Local-only read. The fallback comes from the default registry, then false. The registry
     * value must be a Boolean or absent, because any other type makes the cast throw
     * ClassCastException.
     */
    override fun optBoolean(entryName: String): Boolean {
        val defaultValue = defaultValues.getValue(entryName)?.get() as Boolean? ?: false
        return getBooleanValue(entryName, defaultValue, ConfigEntrySource.LOCAL)
    }

    /**
     * Same as optBoolean with 0 as the last fallback. A server value for the key is ignored.
     */
    override fun optInt(entryName: String): Int {
        val defaultValue = defaultValues.getValue(entryName)?.get() as Int? ?: 0
        return getIntValue(entryName, defaultValue, ConfigEntrySource.LOCAL)
    }

    /**
     * No registry fallback here: an absent local key yields null.
     */
    override fun optJsonArray(entryName: String): JSONArray? =
            getJsonArrayValue(entryName, null, ConfigEntrySource.LOCAL)

    /**
     * The registry value must be a Long, since an Int stored there makes the cast throw.
     */
    override fun optLong(entryName: String): Long {
        val defaultValue = defaultValues.getValue(entryName)?.get() as Long? ?: 0L
        return getLongValue(entryName, defaultValue, ConfigEntrySource.LOCAL)
    }

    /**
     * The registry default may be null. getStringValue then returns an empty string for an absent
     * key after configure, or null before it.
     */
    override fun optString(entryName: String): String? {
        val defaultValue = defaultValues.getValue(entryName)?.get() as String?
        return getStringValue(entryName, defaultValue, ConfigEntrySource.LOCAL)
    }

    /**
     * The put methods are entry points for ConfigBase callers. All persistence and notification
     * happen in the matching setLocal method.
     */
    override fun putBoolean(entryName: String, value: Boolean) {
        setLocalBoolean(entryName, value)
    }

    override fun putInt(entryName: String, value: Int) {
        setLocalInt(entryName, value)
    }

    override fun putJsonArray(entryName: String, value: JSONArray?) {
        setLocalJsonArray(entryName, value)
    }

    override fun putLong(entryName: String, value: Long) {
        setLocalLong(entryName, value)
    }

    override fun putString(entryName: String, value: String?) {
        setLocalString(entryName, value)
    }

    /**
     * Removes a local key and notifies with null as the new value, the removed value as old, and
     * the raw server value. Nothing happens, not even onSave, before configure or when the key is
     * absent.
     */
    override fun removeLocalValue(entryName: String) {
        var oldValue: Any? = null
        synchronized(lock) {
            localConfig?.let {
                // The inner return leaves the method when remove found nothing, so an absent key
                // raises no event. The outer return covers a null local config.
                oldValue = it.remove(entryName) ?: return
            } ?: return
        }
        saveAndNotify(entryName, null, oldValue, serverConfig?.opt(entryName))
    }

    /**
     * Before configure localConfig is null, and the result is the four-character string null.
     */
    override fun serialize(): String = synchronized(lock) { localConfig.toString() }

    /**
     * Replaces the server list wholesale and mirrors it under loginServers, dropping the key when
     * the list ends up empty. Unlike loadLoginServers, it neither validates nor deduplicates the
     * addresses, and it raises onSave even when nothing changed. Observers are not told, because
     * the entry name passed on is null.
     */
    override fun setLoginServers(addresses: Array<NetworkAddress>?) {
        synchronized(lock) {
            loginServers.clear()
            addresses?.let {
                for (address in it) {
                    loginServers.add(address)
                }
            }

            // A failed put is ignored; the in-memory list keeps the new addresses either way.
            try {
                localConfig?.put("loginServers", loginServersToJson())
            } catch (ex: JSONException) {}
        }

        saveAndNotify(null, null, null, null)
    }

    /**
     * Returns false and fires nothing when JsonUtils.same reports the two objects as the same.
     * Otherwise it swaps in config, which may be null to clear the server copy, notifies and
     * returns true.
     */
    override fun setServerConfig(config: JSONObject?): Boolean {
        if (JsonUtils.same(serverConfig, config)) {
            return false
        }

        // The old object is kept so that per-key differences can be computed after the field
        // already points at the new one.
        val oldServerConfig = serverConfig
        serverConfig = config
        notifyServerConfigChanged(config, oldServerConfig)
        return true
    }

    /**
     * Raises onSave first, so persistence sees the new state before any observer runs. A null
     * entry name means only onSave; dispatchChange is reached only for named changes.
     */
    private fun saveAndNotify(entryName: String?, localValue: Any?, oldLocalValue: Any?, serverValue: Any?) {
        events?.onSave(this)

        if (entryName != null) {
            dispatchChange(entryName, localValue, oldLocalValue, serverValue)
        }
    }

    override fun getDefaultValues(): ConfigDefaultsCommon = defaultValues

    /**
     * The registry default wins over the passed one. Example: the registry holds true and the
     * caller passes false, so an absent local key yields true. The passed value is used only when
     * the registry has nothing for the name.
     */
    override fun optBoolean(entryName: String, defaultValue: Boolean): Boolean {
        val value = defaultValues.getValue(entryName)?.get() as Boolean? ?: defaultValue
        return getBooleanValue(entryName, value, ConfigEntrySource.LOCAL)
    }

    /**
     * For each name that has observers, notifies when the key's presence differs between the two
     * objects or its value differs by equals. Example: from old {a: 1}, a new {a: 2} notifies a, a
     * new {a: 1} does not, and a new {} does. Global observers are not told.
     */
    private fun notifyServerConfigChanged(newServerConfig: JSONObject?, oldServerConfig: JSONObject?) {
        events?.onSetServerConfig(this)

        synchronized(observers) {
            for (key in observers.keys) {
                // A null object counts as lacking every key, so the first server config notifies
                // every observed name it contains.
                val newHas = newServerConfig?.has(key) ?: false
                val oldHas = oldServerConfig?.has(key) ?: false

                var notify = (newHas != oldHas)
                if (!notify) {
                    val newOpt = newServerConfig?.opt(key)
                    val oldOpt = oldServerConfig?.opt(key)
                    notify = newOpt != oldOpt
                }

                if (notify) {
                    // Callbacks run under the observers monitor while its key set is being
                    // iterated, so they must not register or remove observers.
                    notifyPairObservers(observers[key])
                }
            }
        }
    }

    /**
     * Used by the exported value callbacks. It raises onSetServerConfig, then notifies only the
     * pairs registered under key. Scanning the key set gives the same result as a direct lookup,
     * since at most one key can equal key.
     */
    private fun notifyObserversOf(key: String) {
        events?.onSetServerConfig(this)

        synchronized(observers) {
            for (entry in observers.keys) {
                if (entry == key) {
                    notifyPairObservers(observers[entry])
                }
            }
        }
    }

    /**
     * A named change notifies the pairs for that name, then every global observer with the new,
     * old and server values. A null name notifies every pair list but no global observer. Locks
     * are taken in the order observers, then globalObservers, and any code taking both must keep
     * that order.
     */
    private fun dispatchChange(entryName: String?, localValue: Any?, oldLocalValue: Any?, serverValue: Any?) {
        synchronized(observers) {
            if (entryName == null) {
                for (l in observers.values) {
                    notifyPairObservers(l)
                }
            } else {
                notifyPairObservers(observers[entryName])

                synchronized(globalObservers) {
                    for (observer in globalObservers) {
                        observer.onConfigEntryChanged(entryName, localValue, oldLocalValue, serverValue)
                    }
                }
            }
        }
    }

    /**
     * A null list, meaning no one observes the name, is a no-op. Each observer receives the entry
     * object it registered with, not the name.
     */
    private fun notifyPairObservers(observers: List<Pair<ConfigEntry<*>, ConfigEntryObserver>>?) {
        if (observers == null) {
            return
        }

        for (observer in observers) {
            observer.second.onConfigEntryChanged(observer.first)
        }
    }

    // Returns true when the stored login servers were changed.
    private fun loadLoginServers(json: JSONArray?): Boolean {
        // Collects only addresses whose isValidHost holds. tempServers stays null when json is
        // null or no element is valid, and both cases are handled as no servers at all.
        var tempServers: ArrayList<NetworkAddress>? = null
        if (json != null) {
            val length = json.length()
            for (i in 0 until length) {
                val address = NetworkAddress(json.optString(i))
                if (address.isValidHost) {
                    if (tempServers == null) {
                        tempServers = ArrayList()
                    }

                    tempServers!!.add(address)
                }
            }
        }

        synchronized(lock) {
            // Deduplicates the held list in place, with NetworkAddress.getCompareAddress as the
            // comparison, before it is compared with the parsed list below.
            Algorithms.unsortedListUnique(NetworkAddress.getCompareAddress(), loginServers)
        }
        tempServers?.let {
            // The logged count is taken before the parsed list is deduplicated, so it can exceed
            // the number finally kept.
            logger.write("(SETTINGS) Loaded ${it.size} alternate login servers")
        }

        val changed: Boolean
        synchronized(lock) {
            // With no valid input, the lists changed only if servers were held. Example: two held
            // and json null gives true, clears them and removes the loginServers key.
            if (tempServers == null) {
                changed = !loginServers.isEmpty()
                if (changed) {
                    loginServers.clear()
                    localConfig?.remove("loginServers")
                }
            } else {
                // The parsed list is deduplicated as well, then compared with locationsEqualExact.
                // Only on a difference are the held list and the loginServers key replaced.
                Algorithms.unsortedListUnique(NetworkAddress.getCompareAddress(), tempServers!!)
                changed = !NetworkAddress.locationsEqualExact(tempServers!!, loginServers)
                if (changed) {
                    loginServers.clear()
                    loginServers.addAll(tempServers!!)

                    try {
                        localConfig?.put("loginServers", loginServersToJson())
                    } catch (ex: JSONException) {
                    }
                }
            }
        }

        return changed
    }

    /**
     * Compares value with the stored string, or with the registry default when the key is absent,
     * using StringHelper.compareStrings. There are three outcomes. Key present and equal: return
     * with no event. Key absent but equal to the default: store it and raise onSave without
     * observers. Different: store it, raise onSave and notify. Example: default empty, key absent,
     * value empty gives the second outcome.
     */
    private fun setLocalString(entryName: String, value: String?) {
        var key: String? = null
        var valueStr: String
        synchronized(lock) {
            localConfig?.let {
                val def = defaultValues.getValue(entryName)?.get() as String? ?: ""
                valueStr = it.optString(entryName, def)
                val equal = StringHelper.compareStrings(valueStr, value) == 0
                if (!it.has(entryName) || !equal) {
                    try {
                        it.put(entryName, value)
                    } catch (ex: JSONException) {
                        // A failed put leaves the object unchanged and raises nothing.
                        return
                    }
                    if (!equal) {
                        key = entryName
                    }
                }
                else {
                    return  // Not really changed.
                }
            } ?: return
        }

        // The old value passed on is the prior stored string or the default. The server value is
        // optString of the server copy, empty when the key is absent, or null when there is no
        // server object.
        saveAndNotify(key, value, valueStr, serverConfig?.optString(entryName))
    }

    /**
     * Same three outcomes as setLocalString, with == as the comparison. Example: registry default
     * false, key absent, value false: stored, onSave, no observers. A later value of true is
     * stored, and observers get new true and old false.
     */
    private fun setLocalBoolean(entryName: String, value: Boolean) {
        var key: String? = null
        var old: Boolean
        synchronized(lock) {
            localConfig?.let {
                val def = defaultValues.getValue(entryName)?.get() as Boolean? ?: false
                old = it.optBoolean(entryName, def)
                val equal = old == value
                if (!it.has(entryName) || !equal) {
                    try {
                        it.put(entryName, value)
                    } catch (ex: JSONException) {
                        return
                    }
                    if (!equal) {
                        key = entryName
                    }
                }
                else {
                    return  // Not really changed.
                }
            } ?: return
        }

        // The server value passed on is optBoolean of the server copy, false when the key is
        // missing, or null when there is no server object.
        saveAndNotify(key, value, old, serverConfig?.optBoolean(entryName))
    }

    /**
     * Same pattern for integers. The old value falls back to the registry Int or 0, and the
     * registry value must be an Int for the cast to succeed.
     */
    private fun setLocalInt(entryName: String, value: Int) {
        var key: String? = null
        var old: Int

        synchronized(lock) {
            localConfig?.let {
                val def = defaultValues.getValue(entryName)?.get() as Int? ?: 0
                old = it.optInt(entryName, def)
                val equal = old == value
                if (!it.has(entryName) || !equal) {
                    try {
                        it.put(entryName, value)
                    } catch (ex: JSONException) {
                        return
                    }
                    if (!equal) {
                        key = entryName
                    }
                }
                else {
                    return  // Not really changed.
                }
            } ?: return
        }

        saveAndNotify(key, value, old, serverConfig?.optInt(entryName))
    }

    /**
     * Same pattern for longs, falling back to the registry Long or 0L.
     */
    private fun setLocalLong(entryName: String, value: Long) {
        var key: String? = null
        var old: Long

        synchronized(lock) {
            localConfig?.let {
                val def = defaultValues.getValue(entryName)?.get() as Long? ?: 0L
                old = it.optLong(entryName, def)
                val equal = old == value
                if (!it.has(entryName) || !equal) {
                    try {
                        it.put(entryName, value)
                    } catch (ex: JSONException) {
                        return
                    }
                    if (!equal) {
                        key = entryName
                    }
                }
                else {
                    return  // Not really changed.
                }
            } ?: return
        }

        saveAndNotify(key, value, old, serverConfig?.optLong(entryName))
    }

    /**
     * Unlike the scalar setters, there is no comparison. Every call with a local config stores the
     * value and notifies observers under entryName, even when the array is unchanged. A null value
     * removes the key, since JSONObject.put with null removes the mapping.
     */
    private fun setLocalJsonArray(entryName: String, value: JSONArray?) {
        var old: JSONArray?

        synchronized(lock) {
            try {
                localConfig?.let {
                    // old is null when the key is absent or holds a non-array value.
                    old = it.optJSONArray(entryName)
                    it.put(entryName, value)
                } ?: return
            } catch (ex: JSONException) {
                return
            }
        }

        saveAndNotify(entryName, value, old, serverConfig?.optJSONArray(entryName))
    }

    /**
     * Uses equals on ConfigEntry. The getters build a new entry per call, so whether a separately
     * obtained entry matches depends on how ConfigEntry defines equality.
     */
    private fun matchesEntry(
        entry: ConfigEntry<*>,
        pair: Pair<ConfigEntry<*>, ConfigEntryObserver>
    ): Boolean =
            pair.first == entry

    /**
     * Both parts must be equal, so deleteObserver leaves other observers of the same entry
     * registered.
     */
    private fun matchesEntryAndObserver(
        entry: ConfigEntry<*>,
        observer: ConfigEntryObserver,
        pair: Pair<ConfigEntry<*>, ConfigEntryObserver>
    ): Boolean =
            pair.first == entry && pair.second == observer

    /**
     * Exported values for the seven keys registered in configure; each one is also handed to its
     * matching getter's entry. defaultValues is declared earlier in the class, so it is
     * initialized before these are constructed.
     */
    private val enableOverlaysValue = ExportedBooleanValue("enableOverlays", "Enable contact overlays")
    private val recentOverlayValue = ExportedBooleanValue("recentOverlay", "Enable recent overlay")
    private val autoActivateBtAudioValue =
        ExportedBooleanValue("autoActivateBtAudio", "Activate bluetooth mode on device connect")
    private val keepBtAudioOnValue =
        ExportedBooleanValue("keepBtAudioOn", "Keep bluetooth audio accessory on")
    /**
     * The key voiceToTextTranscriptionEnabled matches getEnableVoiceToTextTranscription, not the
     * property name.
     */
    private val voiceToTextTranscriptionValue =
        ExportedBooleanValue("voiceToTextTranscriptionEnabled", "Transcriptions experiment")
    private val enableSignUpLinkValue =
        ExportedBooleanValue("enableSignUpLink", "Enable Sign Up Link")
    private val enableTaskCreationValue =
        ExportedBooleanValue("enableTaskCreation", "Enable task")

    /**
     * Registry default for key, or false when there is none. A non-Boolean registry value makes
     * the cast throw.
     */
    private fun readDefaultBoolean(key: String): Boolean {
        return getDefaultValues().getValue(key)?.get() as Boolean? ?: false
    }

    /**
     * An inner class, so its lambdas can reach this config instance. It passes the key, the
     * display name, false, ValueCategory.CONFIG and a supplier of the registry default to
     * ExportedValueImpl.
     */
    private inner class ExportedBooleanValue(key: String, prettyName: String) :
        ExportedValueImpl<Boolean>(
            key, prettyName, false, ValueCategory.CONFIG, { readDefaultBoolean(key) }
        ) {
        // Replaces the inherited callback so a change to this value notifies the observers
        // registered under the same key and raises onSetServerConfig. Global observers and onSave
        // are not involved.
        init {
            callback = { notifyChangedCallback(key) }
        }

        private fun notifyChangedCallback(key: String) {
            notifyObserversOf(key)
        }
    }
}
