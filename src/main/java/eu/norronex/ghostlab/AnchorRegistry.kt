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

private val Context.anchorDataStore by preferencesDataStore(name = "ghost_anchor_registry")

class AnchorRegistry(private val context: Context) {
    companion object {
        internal val ANCHORS_JSON: Preferences.Key<String> = stringPreferencesKey("registered_anchors")
    }

    val anchors: Flow<List<GhostAnchor>> = context.anchorDataStore.data.map { preferences ->
        decodeAnchors(preferences[ANCHORS_JSON])
    }

    suspend fun saveAnchor(anchor: GhostAnchor) {
        // The read, replace and write run inside one edit, so concurrent saves don't overwrite
        // each other.
        context.anchorDataStore.edit { preferences ->
            val current = decodeAnchors(preferences[ANCHORS_JSON]).toMutableList()
            // Major is the identity key: saving replaces any anchor with the same major, and the
            // new entry moves to the end of the list.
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
            val obj = JSONObject()
            obj.put("major", anchor.major)
obj.put("minor", anchor.minor)
obj.put("mac", anchor.mac)
            obj.put("displayName", anchor.displayName)
            obj.put("zone", anchor.zone)
            // Role is stored by enum name; a renamed constant decodes as INDOOR.
            obj.put("role", anchor.role.name)
            obj.put("qrRaw", anchor.qrRaw)
            // The key is left out when calibration is null, so decoding yields null again.
            anchor.calibrationRssi1m?.let { obj.put("calibrationRssi1m", it) }
            array.put(obj)
        }
        return array.toString()
    }

    internal fun decodeAnchors(raw: String?): List<GhostAnchor> {
        // Null or blank input gives an empty list. Any malformed entry, such as one with no major,
        // discards the whole list.
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    // An unknown or missing role falls back to INDOOR instead of failing the
                    // entry.
                    val role = try {
                        AnchorRole.valueOf(obj.optString("role", AnchorRole.INDOOR.name))
                    } catch (_: Exception) { AnchorRole.INDOOR }
                    add(
                        GhostAnchor(
                            major = obj.getInt("major"),
                            minor = obj.optInt("minor", 1),
                            mac = obj.optString("mac"),
                            displayName = obj.optString("displayName", "Ghost Anchor"),
                            zone = obj.optString("zone", "UNASSIGNED"),
                            role = role,
                            qrRaw = obj.optString("qrRaw"),
                            calibrationRssi1m = if (obj.has("calibrationRssi1m") && !obj.isNull("calibrationRssi1m")) obj.optDouble("calibrationRssi1m") else null,
                        )
                    )
                }
            }
        } catch (_: Exception) { emptyList() }
    }
}
