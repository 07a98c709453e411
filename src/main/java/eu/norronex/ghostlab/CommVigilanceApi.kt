/*
 * Reports the device's alerting capabilities and syncs vigilance state with the server for the
 * enrolled client. capabilities combines overlay permission, notification permission (with both
 * vigilance channels audible), sound availability and exact-alarm permission. state sends those
 * capabilities with notifications counted only when sound is also available, adds an optional
 * action and authenticates with the client's bearer token. It returns the reply's data object or
 * throws.
 */
package eu.norronex.ghostlab

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

object CommVigilanceApi {
    fun capabilities(context: Context): JSONObject {
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel = manager.getNotificationChannel("comm_vigilance_check_v2")
        val legacyChannel = manager.getNotificationChannel("comm_vigilance_check")
        // A channel that does not exist yet counts as audible; either channel set below
        // IMPORTANCE_DEFAULT makes notifications false.
        val channelAudible = (channel == null || channel.importance >= NotificationManager.IMPORTANCE_DEFAULT) &&
            (legacyChannel == null || legacyChannel.importance >= NotificationManager.IMPORTANCE_DEFAULT)
        return JSONObject()
            .put("overlay", Settings.canDrawOverlays(context))
            .put("notifications", manager.areNotificationsEnabled() && channelAudible)
            .put("sound", CommVigilanceSound.available(context))
            .put("alarms", Build.VERSION.SDK_INT < 31 || context.getSystemService(AlarmManager::class.java).canScheduleExactAlarms())
    }

    fun state(context: Context, action: JSONObject? = null): JSONObject {
        val enrollment = CommEnrollmentStore(context).read() ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
        val body = JSONObject().put("tenantId", enrollment.tenantId).put("clientId", enrollment.clientId)
        val capabilities = capabilities(context)
        // notifications true with sound false is sent as false, so the server sees notifications
        // only when both are available.
        capabilities.put("notifications", capabilities.optBoolean("notifications") && capabilities.optBoolean("sound"))
        body.put("capabilities", capabilities)
        action?.let { body.put("action", it) }
        val connection = URL("https://api.comm.example/ghost-api/v1/comm/vigilance/state").openConnection() as HttpsURLConnection
        try {
            connection.apply {
                // Redirects are not followed, so a 3xx is treated as an error status.
                requestMethod = "POST"; connectTimeout = 12_000; readTimeout = 12_000; instanceFollowRedirects = false; doOutput = true
                setRequestProperty("Content-Type", "application/json"); setRequestProperty("Authorization", "Bearer ${enrollment.clientToken}")
            }
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            // A missing stream gives an empty string; the text is cut to 65,536 characters only
            // after the whole body has been read.
            val responseText = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText().take(65_536) }.orEmpty()
            // Empty or truncated text throws JSONException here, before the status is examined.
            val response = JSONObject(responseText)
            // The message is the server's error.code when an error object exists, otherwise
            // VIGILANCE_API_ERROR.
            if (status !in 200..299 || !response.optBoolean("success")) throw IllegalStateException(response.optJSONObject("error")?.optString("code") ?: "VIGILANCE_API_ERROR")
            return response.getJSONObject("data")
        } finally { connection.disconnect() }
    }
}
