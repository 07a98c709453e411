/*
 * Builds the alerts settings screen as one list of child view models: voice, chat and other alert
 * sections, an optional new-conversation section, then visual alerts, each bound to a config entry
 * from the environment. The init block assembles the list once, publishes it through items and
 * then binds the title. Lifecycle calls are passed to every child, and after showing or hiding
 * each child reloads its values. Every notification item gets the same forwarder, which relays
 * sound picks to notificationCallback, while test playback goes through the play helpers to
 * environment.alerter and does nothing when that alerter is null.
 */
package com.seldezo.ui.settings.notifications

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.conversationsplugin.NewConversationsPlugIn
import com.seldezo.core.Alerter
import com.seldezo.plugins.PluginRegistry
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel
import javax.inject.Inject

/**
 * View-model for a screen that gives users ability to control alerts settings, such as sounds and vibrations.
 */
@HiltViewModel
class SettingsNotificationsViewModel @Inject constructor(
    environment: SettingsEnvironment, plugInRegistry: PluginRegistry?
) : SettingsViewModel<SettingsEnvironment>(environment, true) {

    // Receives sound selections forwarded from the alert items
    var notificationCallback: ((msgKey: String, soundName: String) -> Unit)? = null
    /**
     * Bound once and shared by every notification item. Because it calls through to
     * notificationCallback at call time, the callback can be assigned after the items exist.
     */
    private val soundSelectionForwarder = this::forwardSoundSelection

    /**
     * These fields must stay declared above the init block: Kotlin runs property initializers and
     * init blocks in textual order, so an init block placed earlier would read them before they
     * are set.
     */
    private val outgoingStartAlert = environment.config.outgoingVoiceMessageStartAlert
    private val outgoingStartAlertVibrate = environment.config.outgoingVoiceMessageStartAlertVibrate
    private val outgoingEndAlert = environment.config.outgoingVoiceMessageEndAlert
    private val outgoingDelayedAlert = environment.config.outgoingVoiceMessageDelayedAlert
    private val incomingStartAlert = environment.config.incomingVoiceMessageStartAlert
    private val incomingStartAlertVibrate = environment.config.incomingVoiceMessageStartAlertVibrate
    private val incomingEndAlert = environment.config.incomingVoiceMessageEndAlert
    private val incomingChatAlert = environment.config.incomingChatMessageAlert
    private val incomingAlertMessageAlert = environment.config.incomingAlertMessageAlert
    private val incomingChatAlertVibrate = environment.config.incomingChatMessageAlertVibrate
    private val defaultContactAlert = environment.config.defaultContactSelectedAlert
    private val errorAlert = environment.config.errorAlert
    private val connectionLostAlert = environment.config.connectionLostAlert
    private val connectionRestoredAlert = environment.config.connectionRestoredAlert
    private val newConversationAlert = environment.config.newConversationAlert
    /**
     * Kept as fields, with systemNotifications below, because releaseItems deletes the observers
     * on both entries.
     */
    private val incomingMessageToast = environment.config.incomingMessageToast
    private val systemNotifications = environment.config.systemNotifications
    private val vibrateOnBtDisconnect = environment.config.vibrateOnBtAccessoryDisconnect

    /**
     * Written only by bindValues; views read it through the read-only title.
     */
    private val titleData = MutableLiveData<String>()
    val title: LiveData<String> = titleData

    /**
     * Set once at the end of init; the order of the list is the display order of the rows.
     */
    val items = MutableLiveData<List<SettingsViewModel<SettingsEnvironment>>>()

    /**
     * Clears the base first, then every child along with the observers on the two visual-alert
     * entries.
     */
    public override fun onCleared() {
        super.onCleared()
        releaseItems()
    }

    override fun onShown() {
        super.onShown()
        // Each child is shown and then reloaded, so a config change made while the screen was
        // hidden appears on return.
        this@SettingsNotificationsViewModel.items.value?.forEach { item ->
            item.onShown()
            item.loadValues()
        }
    }

    override fun onHidden() {
        super.onHidden()
        // Children also reload on hide; the switch and spinner children register their entry
        // observers on their first onHidden.
        this@SettingsNotificationsViewModel.items.value?.forEach { item ->
            item.onHidden()
            item.loadValues()
        }
    }

    /**
     * Only the screen title belongs to this view model; each child loads its own values.
     */
    override fun loadValues() {
        bindValues()
    }

    override fun bindValues() {
        titleData.value = getString("options_alerts")
    }

    /**
     * With no callback set, the selection is dropped rather than queued.
     */
    private fun forwardSoundSelection(msgKey: String, soundName: String) {
        notificationCallback?.invoke(msgKey, soundName)
    }

    private fun releaseItems() {
        // The switch and spinner built for these two entries delete all observers on them in their
        // own onCleared as well.
        this@SettingsNotificationsViewModel.items.value?.forEach { item ->
            item.onCleared()
        }
        incomingMessageToast.deleteAllObservers()
        systemNotifications.deleteAllObservers()
    }

    init {
        // The result is null when the registry is null or the plugin is not found; comparing with
        // true turns that null into false, so the section is left out.
        val newConversationsPlugIn = plugInRegistry?.find(NewConversationsPlugIn::class.java)
        val includeNewConversationSettings = newConversationsPlugIn?.isActive() == true

        items.run {
            // The trailing true argument is passed only to the last sound item of each of the
            // first three sections.
            val itemList = mutableListOf(
                SettingsAlertVolumeViewModel(environment),
                SettingsNotificationsHeaderViewModel(environment, "options_ptt_alerts_title"),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_cts", outgoingStartAlert, outgoingStartAlertVibrate, environment.config.outgoingVoiceMessageStartAlertFile, { playOutgoingStartAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_pttup", outgoingEndAlert, null, environment.config.outgoingVoiceMessageEndAlertFile, { playOutgoingEndAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_incoming", incomingStartAlert, incomingStartAlertVibrate, environment.config.incomingVoiceMessageStartAlertFile, { playIncomingStartAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_incoming_over", incomingEndAlert, null, environment.config.incomingVoiceMessageEndAlertFile, { playIncomingEndAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_pttup_offline", outgoingDelayedAlert, null, environment.config.outgoingVoiceMessageDelayedAlertFile, { playOutgoingDelayedAlert(environment) }
                    ), soundSelectionForwarder, true
                ),
                SettingsNotificationsHeaderViewModel(environment, "options_chat_alerts_title"),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "options_chat_message", incomingChatAlert, incomingChatAlertVibrate, environment.config.incomingUserTextMessageAlertFile, { playIncomingChatAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "options_alert_message", incomingAlertMessageAlert, null, environment.config.incomingUserAlertMessageAlertFile, { playIncomingAlertMessageAlert(environment) }
                    ), soundSelectionForwarder, true
                ),
                SettingsNotificationsHeaderViewModel(environment, "options_other_alerts_title"),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_default_contact", defaultContactAlert, null, environment.config.defaultContactSelectedAlertFile, { playDefaultContactAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_error", errorAlert, null, environment.config.errorAlertFile, { playErrorAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_connection_lost", connectionLostAlert, null, environment.config.connectionLostAlertFile, { playConnectionLostAlert(environment) }
                    ), soundSelectionForwarder
                ),
                SettingsNotificationsItemViewModel(
                    environment, SettingsNotificationsItem(
                        "alert_connection_restored", connectionRestoredAlert, null, environment.config.connectionRestoredAlertFile, { playConnectionRestoredAlert(environment) }
                    ), soundSelectionForwarder, true
                ),
                SettingsSwitchViewModel(environment, vibrateOnBtDisconnect, "bluetooth_disconnect_vibration")
            )

            // This section sits between the Bluetooth switch and the visual alerts. The sound item
            // and the vibration spinner are tied through withEnabledEntry to the same
            // newConversationsNotificationsEnabled entry that the switch just above them edits.
            if (includeNewConversationSettings) {
                itemList.addAll(listOf(
                    SettingsNotificationsHeaderViewModel(environment, "new_conversations_alerts_title"),
                    SettingsSwitchViewModel(
                        environment,
                        environment.config.newConversationsNotificationsEnabled,
                        "new_conversations_enable_setting"
                    ),
                    SettingsNotificationsItemViewModel(
                        environment,
                        SettingsNotificationsItem(
                            "alert_new_conversations",
                            newConversationAlert,
                            null,
                            environment.config.newConversationAlertFile,
                            { playNewConversationAlert(environment) }
                        ),
                        soundSelectionForwarder
                    ).withEnabledEntry(environment.config.newConversationsNotificationsEnabled),
                    SettingsSpinnerViewModel(
                        environment,
                        vibrationStyles,
                        environment.config.newConversationVibrateStyle,
                        "new_conversations_vibration",
                        { playVibrate(environment, it) }
                    ).withEnabledEntry(environment.config.newConversationsNotificationsEnabled)
                ))
            }

            // The visual-alerts section is appended in every case, so it is always last.
            itemList.addAll(listOf(
                SettingsNotificationsHeaderViewModel(environment, "visual_alerts_title"),
                SettingsSwitchViewModel(environment, incomingMessageToast, "visual_alerts_in_background"),
                SettingsSpinnerViewModel(environment, systemNotificationOptions, systemNotifications, "system_notifications_title")
            ))

            // LiveData.setValue must run on the main thread, so this view model has to be
            // constructed there.
            value = itemList
        }

        // Runs after the list is published, so the title is set before any view observes it.
        loadValues()
    }

    /**
     * Every play helper receives environment as a parameter because it is only a constructor
     * argument here; the lambdas built in init capture it. Each helper is a no-op when alerter is
     * null.
     */
    private fun playOutgoingEndAlert(environment: SettingsEnvironment) {
        environment.alerter?.testOutgoingVoiceMessageEndAlert()
    }

    private fun playConnectionRestoredAlert(environment: SettingsEnvironment) {
        environment.alerter?.testConnectionRestoredAlert()
    }

    /**
     * Unlike the other rows, which use dedicated test methods, this one passes the config entry to
     * the generic testAlert.
     */
    private fun playNewConversationAlert(environment: SettingsEnvironment) {
        environment.alerter?.testAlert(environment.config.newConversationAlertFile)
    }

    private fun playIncomingStartAlert(environment: SettingsEnvironment) {
        environment.alerter?.testIncomingVoiceMessageStartAlert()
    }

    private fun playIncomingEndAlert(environment: SettingsEnvironment) {
        environment.alerter?.testIncomingVoiceMessageEndAlert()
    }

    private fun playOutgoingDelayedAlert(environment: SettingsEnvironment) {
        environment.alerter?.testOutgoingVoiceMessageDelayedAlert()
    }

    private fun playIncomingChatAlert(environment: SettingsEnvironment) {
        // The chat-message row tests the alert played for a pending incoming message.
        environment.alerter?.testIncomingMessagePendingAlert()
    }

    private fun playIncomingAlertMessageAlert(environment: SettingsEnvironment) {
        environment.alerter?.testIncomingAlertMessageAlert()
    }

    private fun playDefaultContactAlert(environment: SettingsEnvironment) {
        environment.alerter?.testDefaultContactSelectedAlert()
    }

    private fun playErrorAlert(environment: SettingsEnvironment) {
        environment.alerter?.testErrorAlert()
    }

    private fun playConnectionLostAlert(environment: SettingsEnvironment) {
        environment.alerter?.testConnectionLostAlert()
    }

    private fun playOutgoingStartAlert(environment: SettingsEnvironment) {
        environment.alerter?.testOutgoingVoiceMessageStartAlert()
    }

    /**
     * The spinner passes the option's stored number; picking the "rapid" row, for example, passes
     * 2, which resolveFromConfigValue converts to an Alerter.Vibrate.
     */
    private fun playVibrate(environment: SettingsEnvironment, value: Int) {
        environment.alerter?.testVibrate(Alerter.Vibrate.resolveFromConfigValue(value))
    }

    companion object {
        /**
         * Each pair is a stored config value and a localization key; the spinner stores the first
         * part, shows the localized second, and keeps the array order on screen.
         */
        val systemNotificationOptions = arrayOf("all" to "system_notifications_all",
                "users" to "system_notifications_users",
                "none" to "system_notifications_none")
        /**
         * The array position differs from the stored value: position 3 stores -1, which is the
         * "none" choice.
         */
        val vibrationStyles = arrayOf(1 to "new_conversations_vibration_short",
                2 to "new_conversations_vibration_rapid",
                3 to "new_conversations_vibration_staccato",
                -1 to "new_conversations_vibration_none")
    }
}
