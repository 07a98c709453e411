package com.seldezo.plugins

import android.content.Intent
import com.seldezo.core.UiMode
import kotlinx.coroutines.flow.StateFlow

/**
 * A plug-in that changes the app's UI: the activities the app may start with, the add-user
 * button, and the UI modes it asks for.
 */
interface PlugInUiManager {
    fun getAlternateStartingIntents(): Array<Intent>

    fun getCustomAddUserButton(): PlugInUiButton?

    val uiModeChanges: StateFlow<Set<UiMode>>
}
