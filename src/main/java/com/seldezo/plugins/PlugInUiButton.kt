package com.seldezo.plugins

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/**
 * A button a plug-in places on a list screen.
 */
interface PlugInUiButton {
    val text: String?
    val showText: Boolean
    val visible: Boolean
    val visibilityChanges: StateFlow<Boolean>

    /**
     * Whether a tap on the empty list does what the button does.
     */
    val handleEmptyTextTap: Boolean

    fun invoke(activity: Activity)

    fun stop()
}
