/*
 * Keeps the current account's favorite channels and users in two in-memory maps, mirrors them as
 * JSON into the account settings, and sets each contact's isFavorite flag from them. Add and
 * remove only send network requests, and their callbacks change the maps, save the state and
 * re-evaluate the whole contact list. Bus event 142 reloads the maps from settings. Event 6 and
 * favorites-config changes re-evaluate the flags. A pass that flips any flag posts event 161, and
 * config changes always post it. Login data enters through loadFromJson, which replaces the maps
 * with the server's list.
 */
package com.seldezo.ui.favorites

import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ContactAnalyticsEvent
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.core.NetworkFavoriteAdd
import com.seldezo.client.core.NetworkFavoriteRemove
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactIdUseCase
import com.seldezo.contacts.ContactList
import com.seldezo.core.Logger
import com.seldezo.events.Event
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.pttbus.PttBus
import dagger.Lazy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FavoritesImpl @Inject constructor(
    private val logger: Logger,
    private val config: Config,
    private val pttBus: PttBus,
    private val firebaseConfig: FirebaseConfig,
    private val accounts: Accounts,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val analyticsProvider: Lazy<AnalyticsController>,
    private val contactIdUseCase: ContactIdUseCase
) : Favorites {

    // ---- Favorites state ----

    private var channelFavorites: ConcurrentMap<String, SeldezoFavorite> = ConcurrentHashMap()
    /**
     * Keys are contact ids built by contactIdUseCase from a name. A user is stored under kind 0,
     * and a channel is stored under both kinds 1 and 3, with both keys pointing at the same
     * SeldezoFavorite.
     */
    private var userFavorites: ConcurrentMap<String, SeldezoFavorite> = ConcurrentHashMap()

    /**
     * Server timestamp of the last list, add or remove. writeLists reports it as "ts", and
     * loadState resets it to 0 before reading settings.
     */
    private var timestamp: Long = 0

    /**
     * The enabled flag may have flipped, so every contact is re-evaluated, and event 161 is posted
     * even when no flag changed.
     */
    private val enabledObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            applyContactList(accounts.current.contactList)
            PttBusEvents.post(161, pttBus)
        }
    }

    init {
        logger.write("(FAVORITES) Init")
        config.enableFavorites.addObserver(enabledObserver)
        // Subscribes in the constructor, so bus events are handled from construction onward, not
        // from start().
        pttBus.collect(null) { onPttEvent(it) }
    }

    /**
     * Mesh accounts read the local config entry and other accounts read the remote config. It is
     * evaluated on every access, so a flip takes effect on the next applyContactList.
     */
    override val isEnabled: Boolean
        get() = if (accounts.current.mesh) {
            config.enableFavorites.getValue()
        } else {
            firebaseConfig.getEnableFavorites()
        }

    override fun start() {
        logger.write("(FAVORITES) Start")
    }

    /**
     * Returns false when favorites are disabled, when the contact or its name is null, or when its
     * type is 4. For example, an enabled, named contact of type 0 gives true.
     */
    override fun canFavorite(contact: Contact?): Boolean {
        if (!isEnabled) {
            return false
        }
        if (contact?.name == null) {
            return false
        }
        return contact.type != 4
    }

    /**
     * Only starts the request. The maps change in onFavoriteAdded once the server answers, and a
     * null name is sent as an empty string.
     */
    override fun add(contact: Contact?) {
        if (contact == null) {
            return
        }
        logger.write("(FAVORITES) Add $contact")
        NetworkFavoriteAdd(
            networkEnvironment,
            contact.name ?: "",
            contact.isChannel
        ) { name, channel, json ->
            onFavoriteAdded(name, channel, json)
        }.runAsync(null)
    }

    override fun remove(contact: Contact?) {
        if (contact == null) {
            return
        }
        // The contact id is the map key, so a contact without one cannot be looked up and nothing
        // is sent.
        val id = contact.id ?: return

        logger.write("(FAVORITES) Remove $contact")
        val favorite = if (contact.isChannel) {
            channelFavorites
        } else {
            userFavorites
        }[id]
        // A contact that is not in the map sends no request, because the server favorite id comes
        // from the stored entry.
        if (favorite == null) {
            return
        }
        NetworkFavoriteRemove(
            networkEnvironment,
            favorite.id,
            contact.name ?: "",
            contact.isChannel
        ) { name, channel, json ->
            onFavoriteRemoved(name, channel, json)
        }.runAsync(null)
    }

    /**
     * Writes a single entry of the form {"id": "favorites", "ts": timestamp} under "lists",
     * replacing any "lists" value already in json.
     */
    @Throws(JSONException::class)
    override fun writeLists(json: JSONObject) {
        val lists = JSONArray()
        val list = JSONObject()
        list.put("id", SETTINGS_KEY)
        list.put("ts", timestamp)
        lists.put(list)
        json.put("lists", lists)
    }

    @Throws(JSONException::class)
    override fun loadFromJson(json: JSONObject?) {
        // A null json or a missing "lists" array returns without touching state.
        val listsArray = json?.optJSONArray("lists") ?: return
        for (i in 0 until listsArray.length()) {
            val list = listsArray.getJSONObject(i) ?: continue
            // Matches the list id case-insensitively. Each matching entry is re-serialized and
            // parsed again as a SeldezoList.
            if (!list.optString("id").equals(SETTINGS_KEY, ignoreCase = true)) {
                continue
            }
            addListFromLogin(list.toString())
        }
    }

    // ---- Internal state operations ----

    private fun loadState() {
        // Clearing first means a missing or unparseable setting leaves empty maps and timestamp 0.
        // The contact flags are not re-evaluated here.
        timestamp = 0
        channelFavorites.clear()
        userFavorites.clear()

        val stateString = accounts.current.settings.optString(SETTINGS_KEY, null)
        if (stateString != null) {
            try {
                val state = JsonLibraryAccess.parse(stateString, FavoriteState::class.java)
                if (state != null) {
                    timestamp = state.timeStamp
                    for (pair in state.channels) {
                        // Channels get both keys, matching addItem and addFavorite, so lookups
                        // succeed for either channel id kind.
                        channelFavorites[contactIdUseCase(pair.name, 1)] = pair
                        channelFavorites[contactIdUseCase(pair.name, 3)] = pair
                    }
                    for (pair in state.users) {
                        userFavorites[contactIdUseCase(pair.name, 0)] = pair
                    }
                }
            } catch (ex: JSONException) {
                logger.writeError("(FAVORITES) Failed to parse state", ex)
            }
        }
    }

    private fun saveState() {
        // toHashSet collapses the doubled channel keys, so each channel is saved once. For
        // example, 3 channels held as 6 map entries are saved as 3.
        val channels = channelFavorites.values.toHashSet().toList()
        val users = userFavorites.values.toList()
        val state = FavoriteState(timestamp, channels, users)

        try {
            val stateString = JsonLibraryAccess.produce(state, FavoriteState::class.java)
            accounts.current.settings.putString(SETTINGS_KEY, stateString)
        } catch (e: IllegalArgumentException) {
            logger.writeError("(FAVORITES) Save state error", e)
        }
    }

    // ---- Contacts ----

    private fun onPttEvent(event: Event) {
        // Event 142 reloads from settings and event 6 re-evaluates flags. Other event types are
        // ignored.
        when (event.type) {
            142 -> loadState()
            6 -> {
                applyContactList(accounts.current.contactList)
            }
            else -> {
            }
        }
    }

    private fun applyCurrentContacts() {
        applyContactList(accounts.current.contactList)
    }

    private fun applyContactList(contactList: ContactList) {
        val start = System.currentTimeMillis()
        var found = false
        // found becomes true if any contact's flag changed, and that decides whether 161 is
        // posted.
        contactList.forEachContact { c ->
            val changed = updateContactFavorite(c)
            if (changed) {
                found = true
            }
        }

        val elapsed = System.currentTimeMillis() - start
        // Halved because each channel sits under two keys. For example, 8 channel entries and 3
        // users log 7 favorites.
        val favoritesCount = channelFavorites.size / 2
        val usersCount = userFavorites.size
        logger.write("(FAVORITES) Applied ${favoritesCount + usersCount} favorites in $elapsed ms")
        if (found) {
            PttBusEvents.post(161, pttBus)
        }
    }

    // ---- State manipulation ----

    private fun addListFromLogin(favorites: String?) {
        if (favorites.isNullOrEmpty()) {
            return
        }

        logger.write("(FAVORITES) Add list from login")
        var list: SeldezoList? = null
        try {
            list = JsonLibraryAccess.parse(favorites, SeldezoList::class.java)
        } catch (e: JSONException) {
            logger.writeError("(FAVORITES) Could not parse list", e)
        }

        // A parse failure or an empty or null items list gives a count of 0, and the existing
        // favorites are then kept rather than cleared.
        val count = list?.items?.size ?: 0
        if (count > 0) {
            // The list's own ts replaces the stored timestamp, and then the maps are rebuilt from
            // scratch.
            timestamp = list?.ts ?: 0
            channelFavorites.clear()
            userFavorites.clear()
            for (i in list?.items.orEmpty()) {
                addItem(i)
            }
            saveState()
            applyCurrentContacts()
        }
    }

    /**
     * Does not save. addListFromLogin saves once after adding every item.
     */
    private fun addItem(item: SeldezoItem) {
        val favorite = SeldezoFavorite(item.data.name, item.id, item.data.channel)
        if (item.data.channel) {
            channelFavorites[contactIdUseCase(item.data.name, 1)] = favorite
            channelFavorites[contactIdUseCase(item.data.name, 3)] = favorite
        } else {
            userFavorites[contactIdUseCase(item.data.name, 0)] = favorite
        }
    }

    /**
     * An existing entry with the same key is overwritten, so re-adding a name replaces its server
     * id.
     */
    private fun addFavorite(name: String, id: String, channel: Boolean, ts: Long) {
        val item = SeldezoFavorite(name, id, channel)
        timestamp = ts
        if (channel) {
            channelFavorites[contactIdUseCase(name, 1)] = item
            channelFavorites[contactIdUseCase(name, 3)] = item
        } else {
            userFavorites[contactIdUseCase(name, 0)] = item
        }
        saveState()
        applyCurrentContacts()
    }

    /**
     * Removes by keys derived from the name rather than by server id, so every key for that name
     * goes.
     */
    private fun removeFavorite(name: String, channel: Boolean, ts: Long) {
        timestamp = ts
        if (channel) {
            channelFavorites.remove(contactIdUseCase(name, 1))
            channelFavorites.remove(contactIdUseCase(name, 3))
        } else {
            userFavorites.remove(contactIdUseCase(name, 0))
        }
        saveState()
        applyCurrentContacts()
        analyticsProvider.get().trackEvent(ContactAnalyticsEvent.favoriteRemoved(channel))
    }

    /**
     * Returns false while disabled, so a disable followed by applyContactList clears every
     * contact's flag.
     */
    private fun isFavoriteContact(contact: Contact?): Boolean {
        if (!isEnabled) {
            return false
        }
        if (contact != null) {
            val key = contact.id ?: return false
            val favorite = if (contact.isChannel) {
                channelFavorites
            } else {
                userFavorites
            }[key]
            return favorite != null
        }
        return false
    }

    // ---- Commands ----

    private fun onFavoriteAdded(name: String, channel: Boolean, json: String) {
        // A null parse result leaves state unchanged and tracks no analytics event.
        val result = JsonLibraryAccess.parse(json, FavoriteAddResult::class.java)
        if (result != null) {
            addFavorite(name, result.id, channel, result.ts)
            applyCurrentContacts()
            analyticsProvider.get().trackEvent(ContactAnalyticsEvent.favoriteAdded(channel))
        }
    }

    /**
     * The removal uses the response ts but takes the name and channel from the request callback.
     */
    private fun onFavoriteRemoved(name: String, channel: Boolean, json: String) {
        val result = JsonLibraryAccess.parse(json, FavoriteRemoveResult::class.java)
        if (result != null) {
            removeFavorite(name, channel, result.ts)
        }
    }

    /**
     * Writes the flag onto the contact and reports whether it changed, which drives the 161 post.
     */
    private fun updateContactFavorite(c: Contact): Boolean {
        val oldFavorite = c.isFavorite
        c.isFavorite = isFavoriteContact(c)
        return c.isFavorite != oldFavorite
    }

    // ---- Nested types ----

    @JsonClass(generateAdapter = true)
    data class SeldezoData(
        val name: String,
        val channel: Boolean = false
    )

    /**
     * id is the server favorite id. It becomes SeldezoFavorite.id and is later sent back by
     * remove.
     */
    @JsonClass(generateAdapter = true)
    data class SeldezoItem(
        val id: String,
        val ts: Long,
        val data: SeldezoData
    )

    /**
     * items may be null, and addListFromLogin treats null like an empty list.
     */
    @JsonClass(generateAdapter = true)
    data class SeldezoList(
        val id: String,
        val ts: Long,
        val items: List<SeldezoItem>?
    )

    /**
     * The stored form of one favorite, shared by the maps and the saved settings.
     */
    @JsonClass(generateAdapter = true)
    data class SeldezoFavorite(
        val name: String,
        val id: String,
        val channel: Boolean = false
    )

    /**
     * The shape persisted under SETTINGS_KEY. Its defaults let absent fields read as 0 and empty
     * lists.
     */
    @JsonClass(generateAdapter = true)
    data class FavoriteState(
        var timeStamp: Long = 0,
        var channels: List<SeldezoFavorite> = ArrayList(),
        var users: List<SeldezoFavorite> = ArrayList()
    )

    /**
     * Add response. ts becomes the new timestamp and id becomes the stored server id.
     */
    @JsonClass(generateAdapter = true)
    data class FavoriteAddResult(
        val ts: Long,
        val id: String
    )

    @JsonClass(generateAdapter = true)
    data class FavoriteRemoveResult(
        val ts: Long
    )

    companion object {
        private const val LOG_TAG = "(FAVORITES)"
        /**
         * Serves both as the account settings key and as the list id matched in loadFromJson and
         * written by writeLists.
         */
        private const val SETTINGS_KEY = "favorites"

        private const val DEBUG = false
    }
}
