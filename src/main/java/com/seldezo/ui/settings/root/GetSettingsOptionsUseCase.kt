package com.seldezo.ui.settings.root

import android.content.Intent
import android.view.View
import com.seldezo.R
import com.seldezo.iap.IapSettingsItem
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.PttButtonsActivity
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsItem
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity
import com.seldezo.ui.settings.history.SettingsHistoryActivity
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity
import com.seldezo.ui.settings.support.AboutActivity
import javax.inject.Inject

/**
 * The entries of the settings list, in display order. The subscription and console entries are
 * listed only while they are available; the diagnostics entry has no screen of its own.
 */
class GetSettingsOptionsUseCase @Inject constructor(
    private val languageManager: LanguageManager,
    private val environment: SettingsRootEnvironment,
    private val iapSettingsItem: IapSettingsItem,
    private val consoleAsoSettingsItem: ConsoleAsoSettingsItem,
) {
    operator fun invoke(): List<SettingsRootItem> {
        val context = environment.context
        val items = mutableListOf<SettingsRootItem>()
        if (iapSettingsItem.available.value == true) {
            items.add(SettingsRootItem(View.NO_ID, iapSettingsItem.title, iapSettingsItem.description,
                iapSettingsItem.intent, true, "ic_seldezo_work"))
        }
        if (consoleAsoSettingsItem.available.value == true) {
            items.add(SettingsRootItem(View.NO_ID, consoleAsoSettingsItem.title, consoleAsoSettingsItem.description,
                consoleAsoSettingsItem.intent, true, "ic_desktop"))
        }
        items.add(item("options_behavior", Intent(context, SettingsBehaviorActivity::class.java), "ic_settings"))
        items.add(item("options_alerts", SettingsNotificationsActivity.createIntent(context), "ic_volume"))
        items.add(item("options_history", Intent(context, SettingsHistoryActivity::class.java), "ic_history"))
        items.add(item("options_ptt_buttons", Intent(context, PttButtonsActivity::class.java), "ic_microphone"))
        items.add(item("options_about", Intent(context, AboutActivity::class.java), "ic_info"))
        items.add(SettingsRootItem(R.id.settings_submit_report, languageManager.optString("options_diagnostic_info"),
            languageManager.optString("diagnostics_log_send_description"), null, false, "ic_send"))
        return items
    }

    private fun item(titleKey: String, intent: Intent, icon: String): SettingsRootItem =
        SettingsRootItem(View.NO_ID, languageManager.optString(titleKey), "", intent, false, icon)
}
