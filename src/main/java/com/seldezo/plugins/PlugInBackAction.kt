package com.seldezo.plugins

/**
 * What the back button does in a plug-in screen.
 */
@Suppress("EnumEntryName")
enum class PlugInBackAction {
    goBack,
    exit,
}
