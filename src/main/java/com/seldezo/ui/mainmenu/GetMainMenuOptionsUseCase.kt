package com.seldezo.ui.mainmenu

import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase
import com.seldezo.availabilityschedule.domain.ShouldShowSilenceMessagesMainMenuOptionsUseCase
import com.seldezo.config.Config
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.localization.LanguageManager
import com.seldezo.silencemessages.AccountAvailabilityScheduleUseCase
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase
import com.seldezo.ui.settings.root.SettingsRootEnvironment
import javax.inject.Inject

/**
 * The entries of the main menu, in display order: the status, the silence options where the
 * account has them, the screens, and signing out or leaving the app.
 */
class GetMainMenuOptionsUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val languageManager: LanguageManager,
    private val settingsRootEnvironment: SettingsRootEnvironment,
    private val config: Config,
    private val signInManager: SignInManager,
    private val onlineStatusManager: OnlineStatusManager,
    private val shouldShowSilenceMessages: ShouldShowSilenceMessagesMainMenuOptionsUseCase,
    private val accountAvailabilityScheduleUseCase: AccountAvailabilityScheduleUseCase,
    private val getAccountSilenceModeUseCase: GetAccountSilenceModeUseCase,
    private val checkCurrentTimeIsWithinAvailabilityScheduleHours: CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase,
    private val imageLoader: ImageLoader,
    private val shifts: Shifts,
) {
    suspend operator fun invoke(): List<MainMenuItem> {
        val items = mutableListOf<MainMenuItem>()
        val account = getActiveAccountUseCase()
        val silenced = account != null && getAccountSilenceModeUseCase(account)
        if (account != null) {
            items.add(statusItem(silenced))
            if (shouldShowSilenceMessages()) {
                items.add(MainMenuItem.MainMenuSilenceMessages(
                    silenced,
                    languageManager.optString("silence_messages"),
                    languageManager.optString(if (silenced) "silence_messages_on" else "silence_messages_off")))
                val schedule = accountAvailabilityScheduleUseCase.getSchedule(account)
                if (schedule != null) {
                    // Outside the scheduled hours messages are silenced by the schedule.
                    val withinHours = checkCurrentTimeIsWithinAvailabilityScheduleHours.checkCurrentTime(account)
                    items.add(MainMenuItem.MainMenuSilenceMessagesSchedule(
                        languageManager.optString("availability_schedule"),
                        languageManager.optString(if (withinHours == false) "availability_schedule_outside_hours" else "availability_schedule_within_hours")))
                }
            }
        }
        if (settingsRootEnvironment.accountsIntent() != null) {
            items.add(MainMenuItem.MainMenuAccounts(languageManager.optString("accounts")))
        }
        items.add(MainMenuItem.MainMenuSettings(languageManager.optString("options_settings")))
        if (settingsRootEnvironment.supportIntent() != null) {
            items.add(MainMenuItem.MainMenuSupport(languageManager.optString("options_about")))
        }
        if (signInManager.isSignedIn || signInManager.isSigningIn) {
            items.add(MainMenuItem.MainMenuSignOut(languageManager.optString("menu_sign_out")))
        }
        if (shifts.isShiftActive) {
            items.add(MainMenuItem.MainMenuEndShift(languageManager.optString("menu_end_shift")))
        }
        items.add(MainMenuItem.MainMenuExit(languageManager.optString("menu_exit")))
        // The rows show the texts that each item resolves.
        items.forEach { it.resolveText(languageManager) }
        return items
    }

    private fun statusItem(silenced: Boolean): MainMenuItem {
        val signingIn = signInManager.isSigningIn || signInManager.isReconnecting
        val (icon, key) = when {
            !signInManager.isSignedIn -> "ic_status_user_offline" to "status_offline"
            silenced -> "ic_status_user_messages_silenced" to "status_messages_silenced"
            onlineStatusManager.effectiveSoloModeActive -> "ic_status_user_solo" to "status_solo"
            onlineStatusManager.effectiveBusyStatusActive -> "ic_status_user_busy" to "status_busy"
            else -> "ic_status_user_online" to "status_available"
        }
        return MainMenuItem.MainMenuStatus(
            imageLoader.getDrawable(icon, ImageType.DEFAULT),
            languageManager.optString(key),
            languageManager.optString("main_menu_change_status"),
            signingIn)
    }
}
