package com.seldezo.ui.settings

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.ui.FilePickEvents
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader
import com.seldezo.ui.viewmodel.ViewModelEnvironment
import com.seldezo.util.Runner

/** What the settings screens need of the app. */
interface SettingsEnvironment : ViewModelEnvironment {
    val packageName: String
    val fileLoader: SettingsNotificationsFileLoader
    val accounts: Accounts
    val alerter: Alerter
    val analytics: AnalyticsController
    val config: Config
    val uiRunner: Runner

    /** Ends the environment's own scope and every collection running in it. */
    fun cancelScope()

    /** Reports the app events that settings screens follow to [events] until [cancelScope]. */
    fun collectPttEvents(events: SettingsEnvironmentEvents)

    /** Lets the user pick a file, from the current screen when there is one. */
    fun pickFile(callback: FilePickEvents)
}
