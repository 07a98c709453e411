/*
 * Shows the main menu in Compose and turns each tapped item into an action. The view model
 * supplies menu items and header state as flows, which are collected only while the activity is
 * resumed. Each resume also sends the current theme flag to the view model and reports the screen
 * to analytics. A click is dispatched by the item's resource id to one of four actions: starting
 * an intent from an injected environment or manager, toggling silence mode, showing the status
 * selector, or finishing with a result code for the caller.
 */
package com.seldezo.ui.mainmenu

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.status.AccountStatusSelector
import com.seldezo.core.UiManager
import com.seldezo.platform.Environment
import com.seldezo.ui.settings.root.SettingsRootEnvironment
import com.seldezo.ui.theme.AppTheme
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainMenuActivity : Hilt_MainMenuActivity() {

    @Inject
    lateinit var settingsRootEnvironment: SettingsRootEnvironment

    @Inject
    lateinit var uiManager: UiManager

    @Inject
    lateinit var accountStatusSelectorProvider: Lazy<AccountStatusSelector>

    @Inject
    lateinit var analytics: AnalyticsController

    /**
     * Scoped to this activity by the viewModels delegate, so the same instance survives
     * configuration changes.
     */
    private val viewModel: MainMenuViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainMenuScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only in onCreate, so a theme change made on another screen
        // reaches the view model when the user returns.
        viewModel.setLightTheme(isLightTheme())
        analytics.setUserScreen("MainMenu")
    }

    @Composable
    private fun MainMenuScreen() {
        AppTheme {
            MainMenuContent()
        }
    }

    @Composable
    private fun MainMenuContent() {
        // With RESUMED as the minimum state, collection pauses while another screen covers this
        // one and resumes with the latest values.
        val menuItems by viewModel.getMenuItems().collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED)
        val headerState by viewModel.getHeaderState().collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED)
        // Remembered with the activity as key, so each recomposition passes the same lambda
        // instances to the screen.
        val onHeaderClick = remember(this) { { this.openDefaultIntent() } }
        val onItemClick = remember(this) { { item: MainMenuItem -> this.handleMenuItem(item) } }
        MainMenuScreen(
            list = menuItems,
            state = headerState,
            padding = 0,
            onBackClick = { finish() },
            onEditClick = onHeaderClick,
            onItemClick = onItemClick
        )
    }

    /**
     * An id that matches no branch is ignored. The two status ids both open the same selector.
     */
    private fun handleMenuItem(item: MainMenuItem) {
        when (item.id) {
            R.id.main_menu_silence_messages -> handleSilenceMessages(item)
            R.id.main_menu_silence_schedule -> openSilenceSchedule()
            R.id.main_menu_accounts -> startIntentIfPresent(settingsRootEnvironment.accountsIntent())
            R.id.main_menu_settings -> startIntentIfPresent(uiManager.settingsActivityIntent)
            R.id.main_menu_status,
            R.id.main_menu_silence_messages_status -> openStatusSelector()
            // Exit, sign out and end shift each hand the caller their own result code.
            R.id.main_menu_exit -> finishWithResult(53)
            R.id.main_menu_sign_out -> finishWithResult(52)
            R.id.main_menu_end_shift -> finishWithResult(54)
            R.id.main_menu_support -> startIntentIfPresent(settingsRootEnvironment.supportIntent())
            // A custom id on an item that is not MainMenuCustom yields a null intent, so nothing
            // starts.
            R.id.main_menu_custom -> startIntentIfPresent((item as? MainMenuItem.MainMenuCustom)?.intent)
        }
    }

    private fun handleSilenceMessages(item: MainMenuItem) {
        // Only MainMenuSilenceMessages items carry the flag, and it goes to the view model
        // unchanged.
        val isActive = (item as? MainMenuItem.MainMenuSilenceMessages)?.silenceMessagesActive
        if (isActive != null) {
            viewModel.setSilenceMode(isActive)
        }
    }

    private fun openDefaultIntent() {
        startIntentIfPresent(settingsRootEnvironment.editProfileIntent())
    }

    private fun openStatusSelector() {
        // Nothing is shown while Environment has no instance. The Lazy creates the selector on its
        // first get.
        if (Environment.getInstance() != null) {
            accountStatusSelectorProvider.get().show(this, _inactivityTimerProvider.get())
        }
    }

    private fun openSilenceSchedule() {
        // The view model is notified before the schedule screen is launched.
        viewModel.onAvailabilityScheduleMenuClicked()
        startIntentIfPresent(settingsRootEnvironment.silenceScheduleIntent())
    }

    private fun finishWithResult(result: Int) {
        // The result is set before finish so the caller receives it.
        setResult(result)
        finish()
    }

    /**
     * A null intent is skipped silently, without any feedback to the user.
     */
    private fun startIntentIfPresent(intent: Intent?) {
        if (intent != null) {
            startActivity(intent, null)
        }
    }
}
