/*
 * Enrolls a device with an HTTPS service and obtains voice-room sessions for it. Activation trades
 * tenant and activation codes for a client credential, plus a first session unless terms must be
 * accepted. The stored enrollment's client token then authorizes channel listing and session
 * refresh. Every request goes through postRaw, which turns a non-2xx status or a false success
 * flag into ApiException, while post and postArray unwrap the "data" field. session checks every
 * returned session against a fixed URL and the room the channel policy derives before handing it
 * out.
 */
package eu.norronex.ghostlab

import java.net.URL
import java.time.Instant
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

object CommEnrollmentApi {
    private const val BASE = "https://api.vendor.example/ghost-api/v1/comm"
    private const val EXPECTED_RADIO_URL = "wss://radio.vendor.example"

    /**
     * code is either a server error code that passed the pattern check in postRaw or a local COMM_
     * code, and it doubles as the message.
     */
    class ApiException(val code: String) : Exception(code)

    data class Session(
        val url: String,
        val token: String,
        val room: String,
        val channelName: String? = null,
        val channelId: String = "main"
    )

    data class Activation(
        val enrollment: CommEnrollmentStore.Enrollment,
        val session: Session?
    )

    fun activate(
        tenantId: String,
        activationId: String,
        activationCode: String,
        deviceName: String
    ): Activation {
        val body = JSONObject().apply {
            put("tenantId", tenantId.trim())
            put("activationId", activationId.trim())
            put("activationCode", activationCode.trim())
            // Device names are trimmed and cut to 80 characters before sending.
            put("deviceName", deviceName.trim().take(80))
        }
        val data = post("/activate", body)
        /**
         * getString sits inside the try, so both a missing and an unparsable expiry become
         * COMM_INVALID_ACTIVATION.
         */
        val expiresAt = try {
            Instant.parse(data.getString("clientCredentialExpiresAt")).toEpochMilli()
        } catch (_: Exception) {
            throw ApiException("COMM_INVALID_ACTIVATION")
        }
        /**
         * The tenant id stored here comes from the response, not from the caller's input.
         */
        val enrollment = CommEnrollmentStore.Enrollment(
            data.getString("tenantId"),
            data.getString("clientId"),
            data.getString("clientToken"),
            expiresAt
        )
        /**
         * When terms are required no session is built and the caller gets null; otherwise the
         * session is checked against the main channel of the trimmed tenant id.
         */
        val session = if (data.optBoolean("termsRequired")) {
            null
        } else {
            session(data, tenantId.trim())
        }
        return Activation(enrollment, session)
    }

    fun availableChannels(
        enrollment: CommEnrollmentStore.Enrollment
    ): List<CommChannelPolicy.Channel> {
        val body = JSONObject().apply {
            put("tenantId", enrollment.tenantId)
            put("clientId", enrollment.clientId)
        }
        val rows = postArray("/available-channels", body, enrollment.clientToken)
        // The list must hold between 1 and 20 entries.
        if (rows.length() !in 1..20) throw ApiException("COMM_CHANNEL_LIST_INVALID")
        val result = mutableListOf<CommChannelPolicy.Channel>()
        val ids = mutableSetOf<String>()
        for (i in 0 until rows.length()) {
            // One non-object entry rejects the whole list.
            val item = rows.optJSONObject(i) ?: throw ApiException("COMM_CHANNEL_LIST_INVALID")
            val channel = CommChannelPolicy.Channel(
                item.optString("key", ""),
                item.optString("name", ""),
                item.optString("room", ""),
                item.optBoolean("default", false)
            )
            // ids.add returns false for a repeated key, so a duplicate rejects the list just as an
            // invalid channel does.
            if (!CommChannelPolicy.validChannel(enrollment.tenantId, channel) ||
                !ids.add(channel.key)
            ) throw ApiException("COMM_CHANNEL_LIST_INVALID")
            result.add(channel)
        }
        // Exactly one channel must be the main channel
        if (result.count { it.isMain } != 1) throw ApiException("COMM_CHANNEL_LIST_INVALID")
        return result
    }

    fun refresh(
        enrollment: CommEnrollmentStore.Enrollment,
        channelId: String = "main"
    ): Session {
        // The channel key is validated before any request is made.
        if (!CommChannelPolicy.validKey(channelId)) {
            throw ApiException("COMM_CHANNEL_ID_INVALID")
        }
        val body = JSONObject().apply {
            put("tenantId", enrollment.tenantId)
            put("clientId", enrollment.clientId)
            put("channelId", channelId)
        }
        return session(post("/token", body, enrollment.clientToken), enrollment.tenantId, channelId)
    }

    private fun session(
        data: JSONObject,
        tenantId: String,
        requestedChannel: String = "main"
    ): Session {
        val url = data.getString("url")
        val room = data.getString("room")
        val token = data.getString("token")
        // A null room from the policy is treated as a rejection in the check below.
        val expectedRoom = CommChannelPolicy.roomName(
            tenantId,
            requestedChannel
        )
        // A missing channelId counts as "main", so for a request on channel "ops" a response
        // without it fails the channelId comparison.
        val channelId = data.optString(
            "channelId",
            "main"
        )
        // Accept only sessions for the expected endpoint and room, with a JWT-shaped token and a short lifetime
        if (url != EXPECTED_RADIO_URL || expectedRoom == null || room != expectedRoom ||
            channelId != requestedChannel || token.count { it == '.' } != 2 ||
            token.length !in 20..16000 || data.optInt("expiresIn", 0) !in 1..900
        ) {
            // For example, a token "a.b.c" has two dots but only five characters, and a missing
            // expiresIn reads as 0; either is rejected.
            throw ApiException("COMM_INVALID_SESSION")
        }
        // The display name is optional: it becomes null if it is shorter than 2 or longer than 60
        // characters after trimming, or if it holds control, angle-bracket or line/paragraph
        // separator characters, and the session is still returned.
        val channelName = data.optString("channelName", "").trim().takeIf {
            it.length in 2..60 && it.none { c ->
                c.isISOControl() || c == '<' || c == '>' || c == '\u2028' || c == '\u2029'
            }
        }
        return Session(url, token, room, channelName, channelId)
    }

    private fun post(
        path: String,
        body: JSONObject,
        credential: String? = null
    ): JSONObject {
        val data = postRaw(path, body, credential).optJSONObject("data")
            ?: throw ApiException("COMM_INVALID_RESPONSE")
        return data
    }

    private fun postArray(
        path: String,
        body: JSONObject,
        credential: String?
    ): JSONArray {
        val data = postRaw(path, body, credential).optJSONArray("data")
            ?: throw ApiException("COMM_INVALID_RESPONSE")
        return data
    }

    private fun postRaw(
        path: String,
        body: JSONObject,
        credential: String? = null
    ): JSONObject {
        val connection = (URL(BASE + path).openConnection() as HttpsURLConnection)
        connection.requestMethod = "POST"
        connection.connectTimeout = 12_000
        connection.readTimeout = 12_000
        // Redirects are not followed, so a 3xx reply takes the error path.
        connection.instanceFollowRedirects = false
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.setRequestProperty("Accept", "application/json")
        // The Authorization header is only sent when a credential is given, which activation never
        // does.
        credential?.let {
            connection.setRequestProperty("Authorization", "Bearer $it")
        }
        try {
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            // errorStream can be null; raw is then empty, parsing fails and the result is
            // COMM_INVALID_RESPONSE.
            val raw = (if (status in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            })?.bufferedReader()?.use {
                it.readText().take(64 * 1024)
            }.orEmpty()
            val json = try {
                JSONObject(raw)
            } catch (_: Exception) {
                throw ApiException("COMM_INVALID_RESPONSE")
            }
            // For example, status 403 with error code "TERMS_PENDING" throws that code, while a
            // code like "bad-code" fails the pattern and yields "COMM_HTTP_403"; a 200 with
            // success false also lands here.
            if (status !in 200..299 || !json.optBoolean("success", false)) {
                val code = json.optJSONObject("error")?.optString("code")
                throw ApiException(
                    code?.takeIf { it.matches(Regex("[A-Z0-9_]{3,60}")) }
                        ?: "COMM_HTTP_$status"
                )
            }
            return json
        } finally {
            // The connection is released on every path, including thrown exceptions.
            connection.disconnect()
        }
    }
}
