package com.seldezo.plugins

import android.view.Menu
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's plug-ins: starts and stops them and combines what they contribute.
 */
interface PluginRegistry : PlugInMessages, PlugInMenu, PlugInToolbar, PlugInTalkScreen, PlugInUiManager, PlugInHelper {
    val recentsChanges: StateFlow<Any?>
    val contactsChanges: StateFlow<Any?>
    val channelsChanges: StateFlow<Any?>

    fun add(plugin: PlugIn)

    /**
     * The first plug-in that is a [clazz], or null.
     */
    fun <T : Any> find(clazz: Class<T>): T?

    fun start(onComplete: () -> Unit)

    fun stop()

    fun onAppResume()

    fun onSelectedContactChanged()

    fun getRecentsBadge(): Boolean

    override fun onPrepareOptionsMenu(menu: Menu)

    override fun onOptionsItemSelected(itemId: Int): Boolean
}
