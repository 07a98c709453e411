package com.seldezo.client.core.status

import android.app.Activity
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.availabilityschedule.domain.SilenceModeChangeSource
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.InactivityTimer
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Shows the menu where the user picks a status ([AccountStatusPopupMenu]) and gives the menu
 * what it works with. Offline is offered only when the account may switch to offline.
 */
@Singleton
class AccountStatusSelector @Inject constructor(
    private val signInManager: Lazy<SignInManager>,
    private val logger: Logger,
    private val uiManager: Provider<UiManager>,
    private val analytics: Provider<AnalyticsController>,
    private val pttBus: PttBus,
    private val accounts: Lazy<Accounts>,
    private val languageManager: LanguageManager,
    private val imageLoader: ImageLoader,
    private val toggleSilencedMessagesMode: Lazy<ToggleSilencedMessagesModeUseCase>
) {
    private var menu: AccountStatusPopupMenu? = null

    fun signInManager(): SignInManager = signInManager.get()

    fun logger(): Logger = logger

    fun uiManagerProvider(): Provider<UiManager> = uiManager

    fun analytics(): AnalyticsController = analytics.get()

    fun events(): PttBus = pttBus

    /**
     * The current account, whose stored status and silenced messages mode the menu checks.
     */
    fun savedStatus(): Account? = accounts.get().current

    fun localeStrings(): LanguageManager = languageManager

    fun drawableLoader(): ImageLoader = imageLoader

    /**
     * Turns the silenced messages mode of the current account on; the status stays online.
     */
    fun silenceMessages() {
        val account = accounts.get().current ?: return
        logger.write("Menu > Status > Silence messages")
        toggleSilencedMessagesMode.get().launchToggle(account, true, SilenceModeChangeSource.EXPLICIT, ScopeHelper.main())
        val signIn = signInManager.get()
        if (!signIn.isSignedIn) {
            signIn.signIn()
        }
    }

    /**
     * The statuses offered: available, solo, busy and silenced messages, then offline when the
     * account allows it.
     */
    fun statuses(): List<AccountStatus> {
        val account = accounts.get().current
        return AccountStatus.entries.filter { it != AccountStatus.OFFLINE || account?.canSwitchToOffline != false }
    }

    /**
     * Shows the menu over the activity; a menu still showing is closed first. Nothing is shown
     * under status lockdown.
     */
    fun show(activity: Activity, timer: InactivityTimer?) {
        if (signInManager.get().statusLockdown) {
            logger.write("Status menu is locked")
            return
        }
        menu?.dismiss()
        val popup = AccountStatusPopupMenu(statuses(), this, timer)
        popup.setupButtonNegative(languageManager.optString("button_close"), null) { _, _ -> popup.dismiss() }
        menu = popup
        popup.show(activity, languageManager.optString("menu_change_status"), R.layout.menu_check)
    }
}
