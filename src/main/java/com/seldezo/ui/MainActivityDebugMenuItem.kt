/*
 * Holds one debug menu entry: its label, optional icons and click action.
 */
package com.seldezo.ui

class MainActivityDebugMenuItem(
    val name: String,
    val icon: String? = null,
    val rightIcon: String?,
    val action: () -> Unit
)
