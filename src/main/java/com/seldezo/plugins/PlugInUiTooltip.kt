package com.seldezo.plugins

import kotlinx.coroutines.flow.StateFlow

/**
 * A tooltip a plug-in shows on a list screen.
 */
interface PlugInUiTooltip {
    val tooltipVisible: Boolean
    val tooltipVisibilityChanges: StateFlow<Boolean>
    val tooltipTitle: String
    val tootTipBody: String

    /**
     * What a tap on the tooltip's action does.
     */
    fun tooltipActionInvoke(): () -> Unit

    fun stop()
}
