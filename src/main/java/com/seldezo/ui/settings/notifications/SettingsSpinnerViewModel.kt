/*
 * Binds a config entry of type T to a fixed list of value and localization-key options, publishing
 * the localized titles and the index of the current value through LiveData. Construction attaches
 * the entry and loads values. The first onHidden registers an observer that reloads the spinner on
 * entry changes, and onCleared deletes every observer on the entry. selectIndex writes the chosen
 * value back and fires onSelected only when the index actually changed.
 */
package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.ui.settings.SettingsEnvironment

internal class SettingsSpinnerViewModel<T> (environment: SettingsEnvironment, private val options: Array<Pair<T, String>>,
                                            setting: ConfigEntry<T>, private val titleLocalization: String,
                                            private val onSelected: ((T) -> Unit)? = null)
    : SettingsNotificationControlViewModel<SettingsEnvironment>(environment) {

    val title = MutableLiveData<String>()
    val selectedIndex = MutableLiveData<Int>()
    val optionTitles = MutableLiveData<List<String>>()
    private val setting= setting
    private var entryObserverAdded = false

    init {
        attachEntry(setting)
        loadValues()
    }

    override fun onHidden() {
        super.onHidden()
        // The observer added here reloads the spinner when the entry changes. It is added once and
        // removed in onCleared.
        if (!entryObserverAdded) {
            setting.addObserver(createEntryObserver { loadValues() })
            entryObserverAdded = true
        }
    }

    override fun onCleared() {
        super.onCleared()
        setting.deleteAllObservers()
    }

    override fun loadValues() {
        super.loadValues()
        bindValues()
        options?.run {
            // Falls back from the stored value to the default's index and then to 0. If
            // systemNotifications holds "users", the index is 1; if it holds an unlisted string,
            // the index of the default is used.
            var pos = indexOfFirst { it.first == setting.value }
            if (pos < 0) {
                pos = indexOfFirst { it.first == setting.defaultValue }
            }
            if (pos < 0) {
                pos = 0
            }
            selectedIndex.setIfChanged(pos)
        }
    }

    override fun bindValues() {
        title.setIfChanged(getString(titleLocalization))
        optionTitles.value = options?.map { getString(it.second) }
    }

    fun selectIndex(position: Int) {
        // Computed before the LiveData is updated; afterwards the comparison would always be
        // false.
        val changed = selectedIndex.value != position
        selectedIndex.setIfChanged(position)

        options?.run {
            // An out-of-range position still updates selectedIndex but leaves the setting
            // untouched.
            if (position >=0 && position < count()) {
                val value = get(position).first
                value?.let {
                    // The setting is written on every valid pick, but reselecting the same row
                    // does not repeat the test through onSelected.
                    setting.value = it
                    if (changed) {
                        onSelected?.invoke(it)
                    }
                }
            }
        }
    }
}
