package eu.norronex.ghostlab

import android.content.Context
import android.util.Base64
import org.json.JSONObject

/**
 * A LiveKit token provisioned for the pilot room; used only when no enrollment is stored. A token
 * that is not JWT-shaped, or whose exp claim has passed, reads as none.
 */
class CommPilotTokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("norronex_comm_pilot", Context.MODE_PRIVATE)

    fun read(): String? = try {
        val token = prefs.getString("token", null)?.trim()
        val parts = token?.split('.')
        if (token == null || parts == null || parts.size != 3 || token.length !in 20..16_000) null
        else {
            val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8))
            token.takeIf { claims.optLong("exp", 0L) * 1000 > System.currentTimeMillis() }
        }
    } catch (_: Exception) {
        null
    }
}
