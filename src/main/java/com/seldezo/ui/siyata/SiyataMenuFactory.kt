package com.seldezo.ui.siyata

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the JSON menu descriptions that the Siyata display shows in its settings menu.
 *
 * A menu is an object with a "title" and an "items" array. Each item has an "id" (sent back in
 * the SIYATA_SETTINGS_MENU_OPERATION broadcast when the user picks it), a "title", a "type"
 * (0 = plain action, 2 = switch) and, optionally, a "value" and the "showInfo" flag that makes
 * the display show the value as a long text in its info slot.
 */
class SiyataMenuFactory {

    companion object {
        const val TYPE_ACTION = 0
        const val TYPE_SUBMENU = 1
        const val TYPE_SWITCH = 2
    }

    /** A top level menu that holds a single entry which opens the application's own menu. */
    fun createRootMenu(id: String, title: String): JSONObject {
        val items = JSONArray()
        items.put(createItem(id, title, type = TYPE_SUBMENU))
        return createMenu(title, items).put("root", true)
    }

    fun createItem(
        id: String,
        title: String,
        showInfo: Boolean = false,
        type: Int = TYPE_ACTION,
        value: Any? = null
    ): JSONObject {
        val item = JSONObject()
        item.put("id", id)
        item.put("title", title)
        item.put("type", type)
        if (showInfo) {
            item.put("showInfo", true)
        }
        if (value != null) {
            item.put("value", value)
        }
        return item
    }

    fun createMenu(title: String, items: JSONArray): JSONObject {
        val menu = JSONObject()
        menu.put("title", title)
        menu.put("items", items)
        return menu
    }
}
