/*
 * Supplies the settings root screen with its title, its item list, and the progress and result
 * messages of a diagnostics report as LiveData. Construction empties the list, starts loading
 * upsell content, loads items and title, records an analytics event and launches environment
 * loading. The list is rebuilt when the in-app purchase item's availability changes or the locale
 * changes. Selecting the report item sends a diagnostics report, and a pending flag allows only
 * one submission at a time. Its callbacks clear the progress message and post a result text.
 */
package com.seldezo.ui.settings.root

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seldezo.R
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.core.Diagnostics
import com.seldezo.core.UiManager
import com.seldezo.iap.IapSettingsItem
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.NetworkInfoImpl
import com.seldezo.ui.settings.SettingsViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsRootViewModel @Inject constructor(
    environment: SettingsRootEnvironment,
    private val iapSettingsItem: IapSettingsItem,
    private val diagnostics: Diagnostics,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val getSettingsOptionsUseCase: GetSettingsOptionsUseCase
) : SettingsViewModel<SettingsRootEnvironment>(environment) {

    /**
     * Set before sending and cleared by either callback; while it is true, further submitReport
     * calls return without sending.
     */
    private var submitPending = false

    private val mutableTitle = MutableLiveData<String>()
    private val mutableItems = MutableLiveData<List<SettingsRootItem>>()
    /**
     * Starts at null so that the activity shows no dialog on its first observe.
     */
    private val mutableProgressMessage = MutableLiveData<String?>(null)
    private val mutableResultMessage = MutableLiveData<String?>(null)

    init {
        // Gives items a value at once; loadValues below replaces it with the use case's list.
        mutableItems.value = emptyList()
        environment.upsellManager?.loadContent(false)
        loadValues()
        environment.analytics?.trackEvent(UserActionAnalyticsEvent.settingsOpened())
        viewModelScope.launch { loadEnvironment(environment = environment, scope = this@SettingsRootViewModel) }
        // Reload the list when availability changes.
        iapSettingsItem.available.observe(lifecycle) { loadItems() }
    }

    val title: LiveData<String>
        get() = mutableTitle

    val items: LiveData<List<SettingsRootItem>>
        get() = mutableItems

    val progressMessage: LiveData<String?>
        get() = mutableProgressMessage

    val resultMessage: LiveData<String?>
        get() = mutableResultMessage

    private fun loadItems() {
        // Load list.
        mutableItems.value = getSettingsOptionsUseCase()
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        loadItems()
    }

    override fun loadValues() {

        // Load list.
        loadItems()

        // Bind.
        bindValues()
    }

    override fun bindValues() {

        // Show title.
        mutableTitle.value = if (uiManager.appInitialized) languageManager.optString("options_settings") else ""
    }

    override fun onCleared() {
        super.onCleared()
        // Passes the clearing on to the in-app purchase item as well.
        iapSettingsItem.onCleared()
    }

    private fun submitReport(silent: Boolean, report: String?) {
        // Check if already in progress.
        if (submitPending) {
            return
        }

        // Notify to show in UI.
        submitPending = true
        if (!silent) {
            // Set directly with value here, while the callbacks use postValue, which may be called
            // from any thread.
            mutableProgressMessage.value = getString("diagnostics_log_sending")
        }

        // Create success callback.
        val success: () -> Unit = {
            submitPending = false
            mutableProgressMessage.postValue(null)
            if (!silent) {
                mutableResultMessage.postValue(getString("diagnostics_log_delivered"))
            }
        }

        // Create failed callback.
        val failed: () -> Unit = {
            submitPending = false
            mutableProgressMessage.postValue(null)
            if (!silent) {
                // Connectivity is checked when the failure callback runs and picks which of the
                // two failure texts is posted.
                if (NetworkInfoImpl.getInstance().isConnected) {
                    mutableResultMessage.postValue(getString("diagnostics_log_failed"))
                } else {
                    mutableResultMessage.postValue(getString("diagnostics_log_failed_no_network"))
                }
            }
        }

        // Send report.
        diagnostics.submitReport(report ?: "", success, failed)
    }

    fun onItemSelected(item: SettingsRootItem) {
        // Submit a diagnostics report when that item is selected.
        if (item.id == R.id.settings_submit_report) {
            // Not silent, so the user sees the sending progress and then a result toast.
            submitReport(false, "Diagnostics log")
        }
    }
}
