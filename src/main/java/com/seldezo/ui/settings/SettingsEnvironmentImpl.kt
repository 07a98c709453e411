/*
 * Gives settings screens their services and event wiring, and hands every ViewModelEnvironment
 * member to the injected ViewModelEnvironmentImpl. Most services arrive as dagger.Lazy handles, so
 * building this environment does not construct them. One coroutine scope owned here runs the
 * collection started by collectPttEvents until cancelScope ends it; SettingsViewModel calls
 * cancelScope when it is cleared. pickFile starts the file picker from the foreground activity
 * when one is known.
 */
package com.seldezo.ui.settings

import android.content.Context

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.di.ForegroundScope
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.ui.FilePickEvents
import com.seldezo.ui.UiHelper
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader
import com.seldezo.ui.viewmodel.ViewModelEnvironment
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl
import com.seldezo.util.Runner
import com.seldezo.util.coroutines.ScopeHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.cancel

class SettingsEnvironmentImpl @Inject constructor(
    private val viewModelEnvironment: ViewModelEnvironmentImpl,
    @ApplicationContext private val appContext: Context,
    private val accountsProvider: dagger.Lazy<Accounts>,
    private val settingsNotificationsFileLoader: SettingsNotificationsFileLoader,
    @ForegroundScope private val uiRunnerProvider: dagger.Lazy<Runner>,
    private val analyticsProvider: dagger.Lazy<AnalyticsController>,
    private val alerterProvider: dagger.Lazy<Alerter>,
    private val configProvider: dagger.Lazy<Config>,
    private val foregroundActivityTrackerProvider: dagger.Lazy<ForegroundActivityTracker>
) : SettingsEnvironment, ViewModelEnvironment by viewModelEnvironment {

    private val scope = ScopeHelper.supervisorMain()
    override val packageName = appContext.packageName
    override val fileLoader: SettingsNotificationsFileLoader
        get() = settingsNotificationsFileLoader
    /**
     * Each read calls get() on the lazy handle; dagger.Lazy builds its value on the first call and
     * returns that same instance afterwards.
     */
    override val accounts: Accounts
        get() = accountsProvider.get()
    override val alerter: Alerter
        get() = alerterProvider.get()
    override val analytics: AnalyticsController
        get() = analyticsProvider.get()
    override val config: Config
        get() = configProvider.get()
    override val uiRunner: Runner
        get() = uiRunnerProvider.get()

    override fun cancelScope() {
        scope.cancel()
    }

    override fun collectPttEvents(events: SettingsEnvironmentEvents) {
        // Collection runs in this object's scope and stops once cancelScope cancels it; each
        // listed numeric type maps to one callback, and types not listed in the when are ignored.
        pttBus.collect(scope) { event ->
            when (event.type) {
                100 -> events.onNetworkChanged()
                43 -> events.onResetting()
                24 -> events.onConfigUpdatedLocally()
                41 -> events.onSignedIn()
                127 -> events.onChannelStatusUpdated()
            }
        }
    }

    override fun pickFile(callback: FilePickEvents) {
        val activity = foregroundActivityTrackerProvider.get().lastResumedActivity
        // With no resumed activity, the application context starts the pick instead.
        UiHelper.startFilePick(activity ?: this.appContext, callback)
    }
}
