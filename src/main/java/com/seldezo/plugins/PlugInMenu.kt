package com.seldezo.plugins

import android.view.Menu

/**
 * A plug-in that adds items to the options menu.
 */
interface PlugInMenu {
    fun onPrepareOptionsMenu(menu: Menu) {}

    /**
     * Returns true when the plug-in handled the item.
     */
    fun onOptionsItemSelected(itemId: Int): Boolean = false
}
