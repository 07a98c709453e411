/*
 * Assembles the About screen's view state from localized strings, app details from the UI manager,
 * URLs of the current customization and the licensee constant, then publishes it through a state
 * flow. The flow starts with one built state, and the init block lets refreshDetails replace it
 * with a copy that carries licensee and build text once the app is initialized. Both language
 * events rebuild the state from the managers, so its text follows the current language.
 */
package com.seldezo.ui.settings.support

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import com.seldezo.R
import com.seldezo.client.core.Constants
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.platform.SystemInformation
import com.seldezo.platform.Utils
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class AboutActivityViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val uiManager: UiManager,
    private val customizations: Customizations,
    private val diagnostics: Diagnostics
) : ViewModel(), LanguageManagerEvents {

    /**
     * Declared before the init block so it is already set when refreshDetails reads
     * stateFlow.value, because Kotlin runs property initializers and init blocks in source order.
     */
    private val stateFlow = MutableStateFlow(buildState())
    /**
     * Hands out the backing flow itself, not a read-only view.
     */
    val state: MutableStateFlow<AboutActivityViewState>
        get() = stateFlow

    init {
        buildState()
        refreshDetails()
    }

    /**
     * Reads every value fresh on each call, so the state reflects the current language and app
     * status. licenseeText and debugLinkTrailing come out blank and are filled only by
     * refreshDetails.
     */
    private fun buildState(): AboutActivityViewState {
        val activityTitle = languageManager.optString("options_about")
        val helpText = languageManager.optString("options_support_help")
        val reportAProblem = languageManager.optString("report_a_problem")
        val adjustPermissionsText = languageManager.optString("options_adjust_permissions")
        val advSettingsText = languageManager.optString("options_advanced_settings")
        val thirdPartyInfoText = languageManager.optString("options_third_party_info")
        val privacyText = languageManager.optString("options_privacy_policy")
        val appName = uiManager.appName
        val masterAppName = uiManager.masterAppName
        // Holds a string resource id, not text, so the view must resolve it.
        val copyrights = R.string.copyrights
        val masterAppPackageName = uiManager.masterAppPackageName
        val appInitialized = uiManager.appInitialized
        val appLocked = uiManager.appLocked
        val network = customizations.provideCurrent().network
        val appVersion = uiManager.appVersion
        val licensee = Constants.getLicensee()
        val mainUrl = customizations.provideCurrent().mainUrl
        val privacyPolicyUrl = customizations.provideCurrent().privacyPolicyUrl
        val supportUrl = customizations.provideCurrent().supportUrl
        val ciBuildLink = Utils.nullToEmpty("").trim()
        val masterAppTitle = languageManager.optString("about_master_app")
        return AboutActivityViewState(
            activityTitle = activityTitle,
            helpText = helpText,
            reportAProblem = reportAProblem,
            adjustPermissionsText = adjustPermissionsText,
            advSettingsText = advSettingsText,
            thirdPartyInfoText = thirdPartyInfoText,
            privacyText = privacyText,
            appName = appName,
            masterAppName = masterAppName,
            copyrightText = copyrights,
            packageName = masterAppPackageName,
            appInitialized = appInitialized,
            appLocked = appLocked,
            network = network,
            version = appVersion,
            licensee = licensee,
            licenseeText = "",
            mainUrl = mainUrl,
            privacyUrl = privacyPolicyUrl,
            supportUrl = supportUrl,
            debugLinkTrailing = "",
            ciBuildLink = ciBuildLink,
            viewLogText = "View Log",
            masterAppTitle = masterAppTitle,
            masterAppPlaceholder = "%master_app%"
        )
    }

    private fun refreshDetails() {
        // Before initialization, the state from construction stays unchanged and has no licensee
        // or build text.
        if (!uiManager.appInitialized) {
            return
        }
        val buildName = stateFlow.value.ciBuildLink
        // For a build name b7, this gives two newlines, Build name: b7, a newline, and Build time
        // with the current date and time zone. Otherwise it is a single newline.
        val buildInfo = if (!Utils.isEmpty(buildName)) {
            val buildNameLine = "\n\nBuild name: " + buildName
            buildNameLine + "\nBuild time: " + SystemInformation.getDateAndTimeZone()
        } else {
            "\n"
        }
        val licensee = stateFlow.value.licensee
        val licenseeText = if (licensee.length > 0) {
            // The %licensee% placeholder is matched case-sensitively. With licensee Foo, the
            // template Licensed to %licensee% becomes Licensed to Foo.
            languageManager.optString("about_licensee")
                .replace("%licensee%", licensee, false)
        } else {
            ""
        }
        // Starts from a fresh build rather than the current value, so the other fields also pick
        // up the latest strings.
        stateFlow.value = buildState().copy(
            licenseeText = licenseeText,
            debugLinkTrailing = buildInfo
        )
    }

    override fun onLanguageChanged() {
        // refreshDetails updates the state only when the app is initialized. The assignment below
        // always sets a newly built state.
        refreshDetails()
        stateFlow.value = buildState().copy(
            activityTitle = languageManager.optString("options_about")
        )
    }

    override fun onLanguagesLoaded() {
        // Treats a language load exactly like a language change.
        onLanguageChanged()
    }
}
