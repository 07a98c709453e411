/*
 * Sends JSON requests to a messaging HTTPS service and turns the replies into message feeds and
 * items. Every call goes through post, which loads the stored enrollment, adds the tenant and
 * client ids to the body, sends the client token as a bearer header and returns the reply's data
 * object. sync and detail check ids, owner format, text lengths, page size and unread count, and
 * throw MESSAGE_BAD_RESPONSE when a check fails. The owner that sync returns is the value later
 * calls send back.
 */
package eu.norronex.ghostlab

import android.content.Context
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

object CommMessageApi {
    private const val ORIGIN = "https://messaging.example"
    /**
     * Checks only for 36 characters made of hex digits and hyphens, not where the hyphens fall.
     */
    private val UUID = Regex("[a-f0-9-]{36}")
    private val OWNER = Regex("[a-f0-9]{64}")
    /**
     * Error codes from the server are shown to the caller only when they match this pattern;
     * otherwise post reports MESSAGE_NETWORK_ERROR.
     */
    private val CODE = Regex("[A-Z0-9_]{1,80}")
    private const val MAX_PAGE = 30
    /**
     * 768 * 1024 = 786,432 bytes, the largest response body post will buffer.
     */
    private const val MAX_BODY = 768 * 1024

    data class Item(
        val id: String,
        val subject: String,
        val text: String,
        val senderRole: String,
        val company: String,
        val createdAt: String,
        val ackRequired: Boolean,
        val recipientKey: String,
        val deliveredAt: String?,
        val readAt: String?,
        val ackAt: String?,
        val senderName: String = "",
        val attachment: JSONObject? = null
    )
    data class Feed(val owner: String, val revision: String, val notChanged: Boolean, val unread: Int, val employee: String?, val items: List<Item>, val next: String?)

    /**
     * Returns null when the key is missing or blank, or when its text is "null", so a JSON null
     * timestamp never becomes the string "null".
     */
    private fun nullable(o: JSONObject, k: String) = o.optString(k, "").takeUnless { it.isBlank() || it == "null" }

    /**
     * Fields read with get* must be present or org.json throws JSONException; optional fields fall
     * back to empty or null.
     */
    private fun item(o: JSONObject): Item {
        val r = o.getJSONObject("receipt")
        val id = o.getString("id")
        if (!UUID.matches(id)) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        val s = o.getString("subject")
        val x = o.getString("text")
        // A subject over 160 characters or a text over 4000 rejects the whole item, and with it
        // the whole sync page.
        if (s.length > 160 || x.length > 4000) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        // Company name becomes empty when it is missing or reads "null".
        return Item(
            id,
            s,
            x,
            o.getString("senderRole"),
            o.optString("senderCompanyName", "").takeUnless { it == "null" }.orEmpty(),
            o.getString("createdAt"),
            o.getBoolean("ackRequired"),
            r.getString("recipientKey"),
            nullable(r, "deliveredAt"),
            nullable(r, "readAt"),
            nullable(r, "ackAt"),
            o.optString("senderName", ""),
            o.optJSONObject("attachment")
        )
    }

    /**
     * A null revision or before leaves that key out of the request; notChanged is false when the
     * reply omits it.
     */
    fun sync(c: Context, revision: String? = null, before: String? = null): Feed {
        val body = JSONObject().apply {
            revision?.let { put("revision", it) }
            before?.let { put("before", it) }
        }
        val d = post(c, "sync", body)
        val owner = d.getString("owner")
        if (!OWNER.matches(owner)) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        val arr = d.optJSONArray("items")
        val count = arr?.length() ?: 0
        // The page size is checked before any item is parsed, so 31 items fail without parsing.
        if (count > MAX_PAGE) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        val unread = d.optInt("unread", 0)
        // A missing unread count counts as 0, while a value such as -1 or 10,001 is rejected.
        if (unread !in 0..10_000) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        return Feed(
            owner,
            d.getString("revision"),
            d.optBoolean("notChanged"),
            unread,
            d.optJSONObject("employee")?.optString("name"),
            arr?.let { a -> List(a.length()) { item(a.getJSONObject(it)) } } ?: emptyList(),
            nullable(d, "next")
        )
    }

    fun composeCatalog(c: Context) = post(c, "compose-catalog", JSONObject())
    fun composePreview(c: Context, body: JSONObject) = post(c, "compose-preview", body)
    fun composeSend(c: Context, owner: String, previewId: String) =
        post(c, "compose-send", JSONObject().put("owner", owner).put("previewId", previewId))
    fun sentDetail(c: Context, owner: String, id: String) =
        post(c, "outbox-detail", JSONObject().put("owner", owner).put("id", id))

    fun outbox(c: Context, owner: String, before: String?): JSONObject {
        val b = JSONObject().put("owner", owner)
        before?.let { b.put("before", it) }
        val d = post(c, "outbox", b)
        // A missing items array throws here, whereas sync treats it as an empty page.
        if (d.getJSONArray("items").length() > MAX_PAGE) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
        return d
    }

    fun detail(c: Context, owner: String, i: Item): Item {
        val d = post(c, "detail", JSONObject().put("owner", owner).put("id", i.id).put("recipientKey", i.recipientKey))
        // A reply for a different owner throws MESSAGE_MAILBOX_CHANGED instead of returning
        // another mailbox's item.
        if (d.getString("owner") != owner) throw IllegalArgumentException("MESSAGE_MAILBOX_CHANGED")
        return item(d.getJSONObject("item"))
    }

    /**
     * The reply is discarded; any failure reaches the caller only as an exception from post.
     */
    fun action(c: Context, owner: String, kind: String, items: List<Item>) {
        val arr = JSONArray().apply { items.forEach { put(JSONObject().put("id", it.id).put("recipientKey", it.recipientKey)) } }
        post(c, "action", JSONObject().put("owner", owner).put("kind", kind).put("items", arr))
    }

    internal fun post(c: Context, path: String, extra: JSONObject): JSONObject {
        val e = CommEnrollmentStore(c).read() ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
        val h = URL("$ORIGIN/ghost-api/v1/comm/messages/$path").openConnection() as HttpsURLConnection
        try {
            h.requestMethod = "POST"
            h.connectTimeout = 8_000
            h.readTimeout = 10_000
            // A 3xx reply is not followed, so it takes the error branch below and fails.
            h.instanceFollowRedirects = false
            h.doOutput = true
            h.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            h.setRequestProperty("Authorization", "Bearer ${e.clientToken}")
            // The caller's JSONObject is changed in place and keeps these two keys afterwards.
            extra.put("tenantId", e.tenantId).put("clientId", e.clientId)
            h.outputStream.use { it.write(extra.toString().toByteArray()) }
            val code = h.responseCode
            // Read the response body, refusing anything larger than MAX_BODY bytes
            val raw = (if (code in 200..299) h.inputStream else h.errorStream)?.use { input ->
                val out = ByteArrayOutputStream()
                val b = ByteArray(8192)
                while (true) {
                    val n = input.read(b)
                    if (n < 0) break
                    // The check runs before each write, so the buffer never grows past MAX_BODY;
                    // 786,000 bytes already held plus a full 8,192-byte read throws.
                    if (out.size() + n > MAX_BODY) throw IllegalArgumentException("MESSAGE_BAD_RESPONSE")
                    out.write(b, 0, n)
                }
                out
            } ?: ByteArrayOutputStream()
            val j = JSONObject(String(raw.toByteArray(), Charsets.UTF_8))
            // A non-2xx status, or a 2xx reply without success true, throws IllegalStateException
            // carrying the server's code when it matches CODE.
            if (code !in 200..299 || !j.optBoolean("success")) throw IllegalStateException(j.optJSONObject("error")?.optString("code")?.takeIf(CODE::matches) ?: "MESSAGE_NETWORK_ERROR")
            return j.getJSONObject("data")
        } finally {
            // Runs on success and on every exception thrown above.
            h.disconnect()
        }
    }
}
