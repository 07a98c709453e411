/*
 * Decides whether to show a banner about the bring-to-foreground-on-incoming setting. Each
 * emission of the flow given to setSource runs updateState. A banner is chosen only when the
 * source is MessageManager, the shown flag in storage is not set, and a server or local value
 * exists that is neither empty nor "never". Server values win and get a continue button; local
 * values get allow and don't-allow, and don't-allow removes the local value.
 */
package com.seldezo.ui.lockscreenbanner

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.config.Config
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.PersistingStorage
import com.seldezo.localization.LanguageManager
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class OpenFromLockScreenBannerViewModel @Inject constructor(
    private val storage: PersistingStorage,
    private val config: dagger.Lazy<Config>,
    private val languageManager: dagger.Lazy<LanguageManager>
) : ViewModel() {
    /**
     * Kept to detect a changed flow in setSource and to return from getSource.
     */
    private var source: StateFlow<ContactSelectionSource?>? = null
    /**
     * Collection of the current source; cancelled and replaced whenever the source changes.
     */
    private var launchJob: Job? = null
    val state: MutableStateFlow<OpenFromLockScreenBannerState> = MutableStateFlow(OpenFromLockScreenBannerState())
    private fun updateState() {
        val shown = isBannerShown()
        var textKey: String? = null
        var continueTextKey: String? = null
        var allowTextKey: String? = null
        var dontAllowKey: String? = null
        // If this fails, every key stays null and a hidden state is emitted, so any later emission
        // clears a banner that is already showing.
        if (!shown && source?.value == ContactSelectionSource.MessageManager) {
            val foregroundConfig = config.get().bringToForegroundOnIncoming
            val serverValue =
                if (foregroundConfig.serverEntryExists) {
                    foregroundConfig.serverValue
                } else {
                    null
                }
            val localValue =
                if (foregroundConfig.localEntryExists) {
                    foregroundConfig.localValue
                } else {
                    null
                }
            // Despite its name this holds the server string: "Never" or "" gives null, while
            // "always" stays "always".
            val isServerValue = serverValue?.takeIf { it.isNotEmpty() && !isNeverValue(it) }
            val isLocalValue = !localValue.isNullOrEmpty() && !isNeverValue(localValue)
            if(isLocalValue || isServerValue != null) {
                // Written before a text is picked, so a value such as "sometimes" marks the banner
                // shown while textKey stays null and nothing appears.
                setBannerShown(true)
                // A server value only informs the user; a local value can be kept or removed
                if(isServerValue != null && isAlwaysValue(isServerValue)){
                    textKey = "bring_to_foreground_on_incoming_banner_message_server_always"
                    continueTextKey = "bring_to_foreground_on_incoming_banner_continue"
                }else if(isServerValue != null && isLockscreenValue(isServerValue)){
                    textKey = "bring_to_foreground_on_incoming_banner_message_server_lockscreen"
                    continueTextKey = "bring_to_foreground_on_incoming_banner_continue"
                }else if (isAlwaysValue(localValue.orEmpty())){
                    textKey = "bring_to_foreground_on_incoming_banner_message_local_always"
                    allowTextKey = "bring_to_foreground_on_incoming_banner_allow"
                    dontAllowKey = "bring_to_foreground_on_incoming_banner_do_not_allow"
                }else if (isLockscreenValue(localValue.orEmpty())){
                    textKey = "bring_to_foreground_on_incoming_banner_message_local_lockscreen"
                    allowTextKey = "bring_to_foreground_on_incoming_banner_allow"
                    dontAllowKey = "bring_to_foreground_on_incoming_banner_do_not_allow"
                }
            }
        }
        val languageManager = languageManager.get()
        // show follows textKey, and each key is resolved through optString.
        state.value = OpenFromLockScreenBannerState(
            show = textKey != null,
            text = textKey?.let { languageManager.optString(it) },
            continueText = continueTextKey?.let { languageManager.optString(it) },
            allowText = allowTextKey?.let { languageManager.optString(it) },
            dontAllowText = dontAllowKey?.let { languageManager.optString(it) }
        )
    }

    /**
     * Only the in-memory state is reset; the stored shown flag stays set, so the banner does not
     * come back.
     */
    fun dismissBanner() {
        state.value = OpenFromLockScreenBannerState()
    }

    fun resetBanner() {
        state.value = OpenFromLockScreenBannerState()
    }

    /** The user read a banner about a server setting. */
    fun onContinueClick() = dismissBanner()

    /** The user keeps the local setting that brings the app forward. */
    fun onAllowClick() = dismissBanner()

    /** The user turns the local setting off. */
    fun onDontAllowClick() = disableBanner()

    /**
     * Only the local value is removed; a server value is untouched.
     */
    fun disableBanner() {
        config.get().bringToForegroundOnIncoming.removeLocalValue()
        state.value = OpenFromLockScreenBannerState()
    }

    /**
     * The match ignores case, so "ALWAYS" counts.
     */
    private fun isAlwaysValue(value: String) =
        "always".equals(value, ignoreCase = true)

    private fun isLockscreenValue(value: String) =
        "lockscreen".equals(value, ignoreCase = true)

    private fun isNeverValue(value: String) =
        "never".equals(value, ignoreCase = true)

    /**
     * Stored as 1 or 0; a missing key reads as 0, meaning not shown.
     */
    private fun isBannerShown(): Boolean = storage.getInt(shownKey, 0) == 1

    private fun setBannerShown(value: Boolean) {
        storage.put(shownKey, if (value) 1 else 0)
    }

    companion object {
        private const val shownKey = "opened_from_lock_screen_banner_shown"
    }

    /**
     * Passing a flow equal to the current one does nothing. A new flow cancels the old collection,
     * and null leaves a job that collects nothing, so the state keeps its last value.
     */
    fun setSource(source: StateFlow<ContactSelectionSource?>?) {
        if (this.source != source) {
            this.source = source
            launchJob?.cancel()
            launchJob = viewModelScope.launch {
                // A StateFlow gives its current value to a new collector at once, so updateState
                // runs right away and then again on each change.
                source?.collect { updateState() }
            }
        }
    }

    fun getSource(): StateFlow<ContactSelectionSource?>? = source

}
