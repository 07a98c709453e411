/*
 * Stores the anchor list as one JSON array string under a single key in a Preferences DataStore,
 * and exposes it as a flow that decodes the array again on every data change. saveAnchor and
 * deleteAnchor each read, change and rewrite the whole array inside one edit transaction, matching
 * entries by major. Decoding fills in defaults for missing optional fields. A malformed entry or a
 * missing major makes the whole list decode as empty.
 */
package eu.norronex.ghostlab

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/**
 * The top-level delegate yields one DataStore for this file name, shared by every AnchorRegistry
 * instance in the process.
 */
private val Context.anchorDataStore by preferencesDataStore(name = "ghost_anchor_registry")

class AnchorRegistry(private val context: Context) {
    companion object {
        /**
         * The entire list lives under this one key, and no per-anchor keys exist.
         */
        internal val ANCHORS_JSON: Preferences.Key<String> = stringPreferencesKey("registered_anchors")
    }

    val anchors: Flow<List<GhostAnchor>> = context.anchorDataStore.data.map { preferences ->
        decodeAnchors(preferences[ANCHORS_JSON])
    }

    suspend fun saveAnchor(anchor: GhostAnchor) {
        context.anchorDataStore.edit { preferences ->
            val current = decodeAnchors(preferences[ANCHORS_JSON]).toMutableList()
            // Any existing entry with the same major is removed first, so a save replaces it. The
            // saved anchor then goes to the end of the list, which changes the order of a replaced
            // entry.
            current.removeAll { it.major == anchor.major }
            current.add(anchor)
            preferences[ANCHORS_JSON] = encodeAnchors(current)
        }
    }

    suspend fun deleteAnchor(major: Int) {
        context.anchorDataStore.edit { preferences ->
            val current = decodeAnchors(preferences[ANCHORS_JSON]).filterNot { it.major == major }
            preferences[ANCHORS_JSON] = encodeAnchors(current)
        }
    }

    private fun encodeAnchors(anchors: List<GhostAnchor>): String {
        val array = JSONArray()
        anchors.forEach { anchor ->
            val entry = JSONObject()
            entry.put("major", anchor.major)
entry.put("minor", anchor.minor)
entry.put("mac", anchor.mac)
            entry.put("displayName", anchor.displayName)
            entry.put("zone", anchor.zone)
            entry.put("role", anchor.role.name)
            entry.put("qrRaw", anchor.qrRaw)
            // The key is left out when the value is null, and decodeAnchors maps an absent or
            // JSON-null value back to null.
            anchor.calibrationRssi1m?.let { entry.put("calibrationRssi1m", it) }
            array.put(entry)
        }
        return array.toString()
    }

    internal fun decodeAnchors(raw: String?): List<GhostAnchor> {
        // Covers a key that was never written, as on first run, as well as an empty or
        // whitespace-only value.
        if (raw.isNullOrBlank()) return emptyList()
        // Any exception, such as a non-array root, a non-object element or a missing major,
        // discards every entry rather than only the bad one.
        return try {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val entry = array.getJSONObject(i)
                    val role = try {
                        // A missing role defaults to INDOOR, and a stored name that matches no
                        // constant also falls back to INDOOR through the catch.
                        AnchorRole.valueOf(entry.optString("role", AnchorRole.INDOOR.name))
                    } catch (_: Exception) { AnchorRole.INDOOR }
                    add(
                        GhostAnchor(
                            major = entry.getInt("major"),
                            minor = entry.optInt("minor", 1),
                            mac = entry.optString("mac"),
                            displayName = entry.optString("displayName", "Ghost Anchor"),
                            zone = entry.optString("zone", "UNASSIGNED"),
                            role = role,
                            qrRaw = entry.optString("qrRaw"),
                            calibrationRssi1m = if (entry.has("calibrationRssi1m") && !entry.isNull("calibrationRssi1m")) entry.optDouble("calibrationRssi1m") else null,
                        )
                    )
                }
            }
        } catch (_: Exception) { emptyList() }
    }
}
