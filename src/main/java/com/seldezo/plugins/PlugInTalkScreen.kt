package com.seldezo.plugins

import kotlinx.coroutines.flow.StateFlow

/**
 * A plug-in that changes the talk screen; the flow emits when the selected contact must be shown
 * again.
 */
interface PlugInTalkScreen {
    val changesToSelectedContact: StateFlow<Any?>
}
