/*
 * Exposes a settings entry whose visibility is a LiveData flag. The flag is recomputed by a use
 * case once at construction and again whenever the bus delivers any of the listed event codes.
 * Title and description are read from the language manager on each access. onCleared cancels the
 * coroutine scope, which stops further bus-driven refreshes.
 */
package com.seldezo.ui.adminconsolebanner

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.di.ConsoleAsoSettingsItemIntentProperty
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.adminconsolebanner.domain.ShouldShowConsoleAsoSettingsItemUseCase
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import kotlinx.coroutines.cancel

internal class ConsoleAsoSettingsItemImpl @Inject constructor(
    pttBus: PttBus,
    private val languageManager: LanguageManager,
    private val shouldShowUseCase: ShouldShowConsoleAsoSettingsItemUseCase,
    @ConsoleAsoSettingsItemIntentProperty override val intent: Intent,
) : ConsoleAsoSettingsItem {

    /**
     * Starts as false, then the init block overwrites it right away with the use case's answer.
     */
    private val mutableAvailable = MutableLiveData(false)

    override val available: LiveData<Boolean>
        get() = mutableAvailable

    override val title: String
        get() = languageManager.optString("manage_tab_settings_item_title")

    override val description: String
        get() = languageManager.optString("manage_tab_settings_item_description")

    /**
     * Declared before init because property initializers and init blocks run in source order, and
     * the bus subscription below needs this scope.
     */
    private val scope = ScopeHelper.supervisorMain()

    init {
        pttBus.collect(scope, *intArrayOf(6, 66, 175, 124)) {
            refreshAvailability()
        }
        // The bus listener reacts only to later events, so this first evaluation sets the real
        // state immediately.
        refreshAvailability()
    }

    override fun onCleared() {
        scope.cancel()
    }

    private fun refreshAvailability() {
        mutableAvailable.value = shouldShowUseCase()
    }
}
