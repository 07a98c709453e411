package com.seldezo.sdk

import android.content.Context
import android.content.Intent
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Customizations
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.SdkHelper
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.core.bluetooth.BluetoothAccessoryType
import com.seldezo.core.permissions.PermissionError
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.AppInitDelayedAction
import dagger.Lazy
import javax.inject.Provider

/**
 * The client's side of the SDK: contacts picked for another app are written into intents
 * (CONTACT_NAME and CONTACT_TYPE, as PttButtonConfigureActivity reads them back), and while the
 * client runs embedded, the app's state changes are passed on to the [Seldezo] facade.
 */
class SdkHelperImpl private constructor(
    private val logger: Logger,
    private val uiManager: Lazy<UiManager>,
    private val displayNames: Lazy<DisplayNames>,
) : SdkHelper {
    private var started = false
    private var showBtAccessoryNotifications = true

    override fun start() {
        started = true
    }

    override fun stop() {
        started = false
    }

    override fun notifyAppState() = refreshFacade()

    override fun notifyAudioState() = refreshFacade()

    override fun notifyContactSelected() = refreshFacade()

    override fun notifyMessageState() = refreshFacade()

    override fun notifyAccountSignedOut() = refreshFacade()

    override fun notifyPermissionsError(error: PermissionError?) {
        if (started && uiManager.get().sdkMode) logger.writeError("(SDK) Permission error: $error")
    }

    override fun notifyBluetoothAccessoryState(type: BluetoothAccessoryType?, state: BluetoothAccessoryState?, button: PttButton?) {
        if (started && uiManager.get().sdkMode) logger.write("(SDK) Bluetooth accessory $type (${button?.name}) is $state")
    }

    override fun getShowBtAccessoryNotifications(): Boolean = showBtAccessoryNotifications

    override fun resetShowBtAccessoryNotifications() {
        showBtAccessoryNotifications = true
    }

    override fun getHeadsetHandlerActive(): Boolean = false

    override fun contactToIntent(intent: Intent, contact: Contact, subchannel: String?, channelUser: ChannelUser?, source: String?) {
        intent.putExtra(EXTRA_CONTACT_NAME, contact.name)
        intent.putExtra(EXTRA_CONTACT_TYPE, contact.type)
        intent.putExtra(EXTRA_CONTACT_DISPLAY_NAME, displayNames.get().getContactDisplayNameSafe(contact))
        subchannel?.let { intent.putExtra(EXTRA_CONTACT_SUBCHANNEL, it) }
        channelUser?.let { intent.putExtra(EXTRA_CONTACT_CHANNEL_USER, it.name) }
        source?.let { intent.putExtra(EXTRA_CONTACT_SOURCE, it) }
    }

    private fun refreshFacade() {
        if (started) Seldezo.active?.refresh()
    }

    companion object {
        const val EXTRA_CONTACT_NAME = "CONTACT_NAME"
        const val EXTRA_CONTACT_TYPE = "CONTACT_TYPE"
        const val EXTRA_CONTACT_DISPLAY_NAME = "CONTACT_DISPLAY_NAME"
        const val EXTRA_CONTACT_SUBCHANNEL = "CONTACT_SUBCHANNEL"
        const val EXTRA_CONTACT_CHANNEL_USER = "CONTACT_CHANNEL_USER"
        const val EXTRA_CONTACT_SOURCE = "CONTACT_SOURCE"

        /**
         * The helper of this client. The remaining dependencies are those of the app it serves;
         * the helper reads the app state through the facade.
         */
        @JvmStatic
        fun create(
            context: Context,
            logger: Logger,
            audioManager: Lazy<AudioManager>,
            languageManager: Lazy<LanguageManager>,
            contactSelector: Lazy<ContactSelector>,
            uiManager: Lazy<UiManager>,
            config: Config,
            customizations: Lazy<Customizations>,
            pttBus: Lazy<PttBus>,
            signInManager: Lazy<SignInManager>,
            onlineStatusManager: OnlineStatusManager,
            activeAccount: GetActiveAccountUseCase,
            accounts: Accounts,
            appInitDelayedAction: AppInitDelayedAction,
            messageEnvironment: Provider<MessageEnvironment>,
            messageManager: Provider<MessageManager>,
            contactManager: Lazy<ContactManager>,
            displayNames: Lazy<DisplayNames>,
        ): SdkHelper? = SdkHelperImpl(logger, uiManager, displayNames)
    }
}
