/*
 * Describes one call action button: its label, icon, background color and click handler.
 */
package com.seldezo.call.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class CallActionUi(
    val label: String,
    val icon: ImageVector,
    val bgColor: Color,
    val onClick: () -> Unit
)
