package com.seldezo.plugins

import kotlinx.coroutines.flow.StateFlow

/**
 * A plug-in that adds to the badge count on the toolbar.
 */
interface PlugInToolbar {
    val badgeCountChanges: StateFlow<Int>
}
