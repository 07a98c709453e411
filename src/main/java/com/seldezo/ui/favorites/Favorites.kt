package com.seldezo.ui.favorites

import com.seldezo.contacts.Contact
import org.json.JSONObject

/**
 * The contacts the user has marked as favorites, kept on the server with the other user lists
 * and mirrored on each contact.
 */
interface Favorites {
    /** True while favorites are offered. */
    val isEnabled: Boolean

    /** Starts following the account and its contact list. */
    fun start()

    /** True when [contact] can be added to or removed from the favorites. */
    fun canFavorite(contact: Contact?): Boolean

    fun add(contact: Contact?)

    fun remove(contact: Contact?)

    /** Adds the favorites list to a login request. */
    fun writeLists(json: JSONObject)

    /** Reads the favorites from the lists of the login reply. */
    fun loadFromJson(json: JSONObject?)
}
