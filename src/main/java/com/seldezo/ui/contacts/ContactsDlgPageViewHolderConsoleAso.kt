package com.seldezo.ui.contacts

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View

import androidx.compose.runtime.key
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.lifecycleScope

import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.resolveDrawableAttr
import com.seldezo.util.ThemeHelper
import com.seldezo.util.Time

import kotlinx.coroutines.launch

internal class ContactsDlgPageViewHolderConsoleAso(
    private val languageManager: LanguageManager,
    private val requestAsoEmailUseCase: RequestAsoEmailUseCase,
    private val analytics: AnalyticsController,
    private val time: Time,
    private val uiManager: UiManager,
) : ContactsDlgPageViewHolder() {

    /**
     * Stays 0 until trackScreenView runs, so a click before that reports the raw tick count as
     * screen_time.
     */
    private var screenStartTime = 0L

    override fun onOrientationChanged(portrait: Boolean) { /* no-op */ }

    override fun onCreateView(context: Context): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.contacts_page_console_aso, null)
        view.findViewById<ComposeView>(R.id.contacts_dlg_console_aso_compose_view).setContent {
            // Reading LocalConfiguration makes this content recompose when the configuration
            // changes.
            val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
            // Rebuild the content whenever the orientation changes
            key(portrait) {
                AppTheme(ThemeHelper.isLightTheme(context)) {
                    if (portrait) {
                        RequestAsoConsoleEmailNewTabContent(languageManager, ::requestAsoEmail)
                    } else {
                        RequestAsoConsoleEmailNewTabContentLandscape(
                            resolveDrawableAttr(com.seldezo.core.R.attr.onboardingConsoleAsoManagerIllustration),
                            languageManager.optString("manage_tab_title"),
                            languageManager.optString("manage_tab_subtitle"),
                            languageManager.optString("manage_tab_action_button"),
                            ::requestAsoEmail
                        )
                    }
                }
            }
        }
        return view
    }

    override fun onClose() { /* no-op */ }

    fun trackScreenView() {
        screenStartTime = time.tickCount
        analytics.trackEvent(
            BaseAnalyticsEvent("screen_view")
                .addProperty("screen_name", ADMIN_CONSOLE_SCREEN)
        )
    }

    /**
     * The click is tracked before the request starts; screen_time is ticks since the last
     * trackScreenView.
     */
    private fun requestAsoEmail() {
        analytics.trackEvent(
            AnalyticsEvent2
                .create("button_click", "screen_name", "ManageConsole", "action_type", "send_console_link")
                .addProperty("click_text", MANAGE_TAB_BUTTON_TEXT)
                .addProperty("screen_time", time.tickCount - screenStartTime)
        )
        // Each click starts a new collection with no de-duplication; all are cancelled when
        // destroy() tears down the lifecycle.
        lifecycle.lifecycleScope.launch { requestAsoEmailUseCase()
            .collect(RequestAsoEmailCollector(this@ContactsDlgPageViewHolderConsoleAso)) }
    }

    /** Tells the user where the sign-on email went, or that it could not be sent. */
    internal fun showAsoEmailResult(response: ConsoleAsoEmailResponse) {
        val text = when (response) {
            is ConsoleAsoEmailResponse.Success ->
                languageManager.optString("onboarding_console_aso_email_sent_subtitle").replace("%email%", response.email)
            is ConsoleAsoEmailResponse.RequestError,
            ConsoleAsoEmailResponse.GenericError -> languageManager.optString("error_unknown")
        }
        uiManager.showToast(text)
    }

    private companion object {
        /**
         * Same value as the screen_name literal passed in the button_click event.
         */
        private const val ADMIN_CONSOLE_SCREEN = "ManageConsole"
        private const val MANAGE_TAB_BUTTON_TEXT = "SendMeALink"
    }
}
