/*
 * Holds the text and theme state for an admin welcome screen and reports how long the screen was
 * shown. fetchContent fills the localized greeting, body and button strings and puts the active
 * account's display name into the greeting. It then fetches the workspace name and publishes
 * everything together as one Success state. startViewTimer must run before trackViewTime, because
 * the duration is measured from the tick count it stores.
 */
package com.seldezo.ui.introflow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.DisplayNames
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.introflow.domain.GetWorkspaceNameUseCase
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SeldezoWorkAdminWelcomeViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    private val analytics: AnalyticsController,
    private val time: Time,
    private val displayNames: DisplayNames,
    private val workspaceNameUseCase: GetWorkspaceNameUseCase
) : ViewModel() {
    /**
     * Tick count stored by startViewTimer; if that was never called this stays 0, and
     * trackViewTime reports the raw tick count as the duration.
     */
    private var viewStartTime: Long = 0
    /**
     * These four flows are private staging values; the UI sees only the combined snapshot in
     * uiState.
     */
    private val greetingText = MutableStateFlow("")
    private val bodyText = MutableStateFlow("")
    private val workspaceName = MutableStateFlow("")
    private val buttonText = MutableStateFlow("")
    private val _isLight = MutableStateFlow(true)
    val isLight: StateFlow<Boolean> = _isLight
    /**
     * Stays null until fetchContent has finished its first load.
     */
    private val _uiState = MutableStateFlow<IntroFlowUiState?>(null)
    val uiState: StateFlow<IntroFlowUiState?> = _uiState

    /**
     * Each missing step (no active account, no username, no display name) yields an empty string,
     * so the %name% token is removed rather than left visible.
     */
    private fun getAccountDisplayName(): String {
        val account = activeAccountUseCase() ?: return ""
        val username = account.username ?: return ""
        val contact = displayNames.getUserDisplayName(username, null, false)
        return contact ?: ""
    }

    private fun updateTexts() {
        greetingText.value = languageManager.optString("permission_priming_admin_welcome_greeting")
            .replace("%name%", getAccountDisplayName())
        
        bodyText.value = languageManager.optString("permission_priming_admin_welcome_text_1")
        
        buttonText.value = languageManager.optString("permission_priming_admin_welcome_button")
    }

    fun fetchContent() {
        viewModelScope.launch {
            updateTexts()
            // The Success state is built only after this call returns, so uiState never holds a
            // partly filled set of texts.
            workspaceName.emit(workspaceNameUseCase())
            val current = IntroFlowUiState.Success(
                greetingText.value,
                bodyText.value,
                workspaceName.value,
                buttonText.value
            )
            _uiState.emit(current)
        }
    }

    fun trackViewTime() {
        // With a start of 1000 and a reading of 4500, view_time is 3500, in whatever unit
        // getTickCount uses.
        val duration = time.getTickCount() - viewStartTime
        val account = activeAccountUseCase()
        val contactList = account?.contactList
        // "zw_tab" is reported only when an account exists, has a contact list, and that list is
        // networkIapEligible; every other case, including no account, reports "other".
        val from = if (contactList != null && contactList.networkIapEligible) "zw_tab" else "other"
        analytics.trackEvent(
            BaseAnalyticsEvent("welcome_zellowork_view")
                .addProperty("view_time", duration)
                .addProperty("source", from)
        )
    }

    fun startViewTimer() {
        viewStartTime = time.getTickCount()
    }

    /**
     * isLight starts true and changes only through this setter.
     */
    fun setIsLight(new: Boolean) {
        _isLight.value = new
    }
}
