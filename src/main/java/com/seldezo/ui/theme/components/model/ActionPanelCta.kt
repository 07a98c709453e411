/*
 * Plain data for an action panel button, where the colour fields are optional and enabled defaults
 * to true.
 */
package com.seldezo.ui.theme.components.model

import androidx.compose.ui.graphics.Color

data class ActionPanelCta(
    val label: String,
    val labelColor: Color? = null,
    val backgroundColor: Color? = null,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
