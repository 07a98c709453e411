/*
 * Hosts a Compose screen where the user can ask for a console link to be sent by email, with a
 * toolbar and localized title. Each resume records a start tick and logs a screen view. A later
 * button click logs its own event with the elapsed ticks, then runs the request use case. Device
 * orientation picks the portrait or landscape layout. Back navigation first lets a nested fragment
 * handler consume the event.
 */
package com.seldezo.ui.adminconsolebanner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.OnBackPressedHandler
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase
import com.seldezo.ui.contacts.RequestAsoConsoleEmailNewTabContent
import com.seldezo.ui.contacts.RequestAsoConsoleEmailNewTabContentLandscape
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.resolveDrawableAttr
import com.seldezo.util.ThemeHelper
import com.seldezo.util.Time
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class ConsoleAsoSettingsActivity : Hilt_ConsoleAsoSettingsActivity() {

    @Inject internal lateinit var requestAsoEmailUseCase: RequestAsoEmailUseCase

    @Inject internal lateinit var analytics: AnalyticsController

    @Inject internal lateinit var time: Time

    @Inject internal lateinit var languageManager: LanguageManager

    /**
     * Updated on every onResume. requestAsoEmail subtracts it from the current tick count to
     * report screen_time. For example, resumed at 1000 and clicked at 4500 gives 3500.
     */
    private var screenStartTicks = 0L

    /**
     * The click is logged before the request starts. The request runs in lifecycleScope, so it is
     * cancelled with the activity. Its flow is collected only to drive the request, and emitted
     * values are discarded.
     */
    private fun requestAsoEmail() {
        analytics.trackEvent(
            AnalyticsEvent2.create("button_click", "screen_name", "ManageConsole", "action_type", "send_console_link")
                .addProperty("click_text", "SendMeALink")
                .addProperty("screen_time", time.tickCount - screenStartTicks))

        lifecycleScope.launch {
            requestAsoEmailUseCase().collect { }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent =
            Intent(context, ConsoleAsoSettingsActivity::class.java)
    }

    override fun shouldShowActionBar(): Boolean = true

    /**
     * Looks at the primary navigation fragment of the first hosted fragment's child manager. The
     * activity skips its default back handling only when that fragment is an OnBackPressedHandler
     * whose handleOnBackPressed returns true.
     */
    override fun navigateBack() {
        // Check if current fragment handles back
        val currentFragment = supportFragmentManager.fragments.firstOrNull()
        val childFragment = currentFragment?.childFragmentManager?.primaryNavigationFragment
        val handler = childFragment as? OnBackPressedHandler
        if (handler?.handleOnBackPressed() == true) {
            return
        }
        super.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_console_aso_settings)

        title = languageManager.optString("manage_tab_settings_activity_title")
        val composeView = findViewById<ComposeView>(R.id.activityConsoleAsoSettingsComposeView)
        composeView.setContent {
            ActivityContent(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through navigateBack, so nested handlers can intercept it
            // the same way as the back key.
            android.R.id.home -> {
                navigateBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means screen_time counts from the latest return to the screen, not from
        // creation.
        screenStartTicks = time.tickCount
        analytics.trackEvent(BaseAnalyticsEvent("screen_view").addProperty("screen_name", "ManageConsole"))
    }

    @Composable
    private fun ActivityContent(activity: ConsoleAsoSettingsActivity) {
        val isPortrait = androidx.compose.ui.platform.LocalConfiguration.current.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT
        // Keying on orientation throws away the composed subtree on rotation, so state remembered
        // by one layout is never reused by the other.
        key(isPortrait) {
            AppTheme(ThemeHelper.isLightTheme(activity)) {
                SettingsContent(isPortrait, activity)
            }
        }
    }

    @Composable
    private fun SettingsContent(isPortrait: Boolean, activity: ConsoleAsoSettingsActivity) {
        if (isPortrait) {
            // Only the portrait layout gets the bottom inset. It is collected with the lifecycle,
            // so collection pauses while the activity is stopped. The click callback is remembered
            // per activity, so recompositions pass the same function reference.
            RequestAsoConsoleEmailNewTabContent(
                activity.languageManager,
                remember(activity) { activity::requestAsoEmail },
                activity.getBottomInset().collectAsStateWithLifecycle().value,
            )
        } else {
            // The landscape layout gets its illustration and localized strings as explicit
            // arguments and takes no bottom inset.
            RequestAsoConsoleEmailNewTabContentLandscape(
                imageId = resolveDrawableAttr(com.seldezo.core.R.attr.onboardingConsoleAsoManagerIllustration),
                titleText = activity.languageManager.optString("manage_tab_title"),
                subtitle = activity.languageManager.optString("manage_tab_subtitle"),
                requestButtonText = activity.languageManager.optString("manage_tab_action_button"),
                onRequestClick = remember(activity) { activity::requestAsoEmail },
            )
        }
    }
}
