/*
 * Talks to a comm service's media endpoints over HTTPS. init registers a prepared file's kind,
 * mime, size and hash, and upload streams the file body using the ticket that init returned.
 * download posts a read request and writes the reply to a fresh file, then checks it against the
 * attachment's declared size and hash. Every request goes through connection, which needs a stored
 * enrollment, and result turns failed replies into exceptions carrying an error code.
 */
package eu.norronex.ghostlab

import android.content.Context

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import kotlin.text.Charsets

import org.json.JSONObject

object CommMediaApi {
  /**
   * Throws COMM_ACTIVATION_REQUIRED when no enrollment is stored, and returns the enrollment so
   * callers can put the tenant and client ids in their requests.
   */
  private fun connection(c: Context, path: String): Pair<CommEnrollmentStore.Enrollment, HttpsURLConnection> {
    val enrollment = CommEnrollmentStore(c).read() ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
    return (URL("https://comm.service.example/ghost-api/v1/comm/media/$path").openConnection() as HttpsURLConnection).also {
      it.requestMethod = "POST"
      // Redirects are not followed, so a 3xx reply reaches result as a non-2xx status and fails.
      it.instanceFollowRedirects = false
      it.connectTimeout = 10_000
      it.readTimeout = 120_000
      it.doOutput = true
      it.setRequestProperty("Authorization", "Bearer ${enrollment.clientToken}")
    }.let { enrollment to it }
  }

  private fun HttpsURLConnection.result(): JSONObject {
    val status = responseCode
    // Error bodies are read and parsed too, capped at 256 KiB; a missing stream becomes
    // MEDIA_NETWORK_ERROR.
    val body = (if (status in 200..299) inputStream else errorStream)
      ?.use { it.readBytesLimited(256 * 1024) }
      ?.let { JSONObject(String(it, Charsets.UTF_8)) }
      ?: throw IllegalStateException("MEDIA_NETWORK_ERROR")
    if (status !in 200..299 || !body.optBoolean("success")) {
      // A code passes through only if it is 1–80 uppercase letters, digits or underscores;
      // otherwise MEDIA_NETWORK_ERROR is thrown.
      val code = body.optJSONObject("error")?.optString("code")
        ?.takeIf { Regex("[A-Z0-9_]{1,80}").matches(it) } ?: "MEDIA_NETWORK_ERROR"
      throw IllegalStateException(code)
    }
    return body.getJSONObject("data")
  }

  /** Reads the whole stream, failing once more than [max] bytes arrive. */
  private fun InputStream.readBytesLimited(max: Int): ByteArray {
    val out = ByteArrayOutputStream()
    val buffer = ByteArray(8192)
    while (true) {
      val n = read(buffer)
      if (n < 0) break
      // The check runs before each write, so with max 262144 the chunk that would make 262145
      // bytes throws.
      if (out.size() + n > max) throw IllegalArgumentException("MEDIA_INVALID_FILE")
      out.write(buffer, 0, n)
    }
    return out.toByteArray()
  }

  /**
   * Goes through CommMessageApi's detail call rather than connection, and returns only the item
   * object.
   */
  fun messageDetail(c: Context, owner: String, id: String, key: String): JSONObject =
    CommMessageApi.post(c, "detail", JSONObject()
      .put("owner", owner).put("id", id).put("recipientKey", key))
        .getJSONObject("item")

  fun init(c: Context, owner: String, p: CommMediaFiles.Prepared): JSONObject {
    val (e, n) = connection(c, "init")
    try {
      n.setRequestProperty("Content-Type", "application/json")
      JSONObject().put("tenantId", e.tenantId).put("clientId", e.clientId)
        .put("owner", owner).put("kind", p.kind).put("mime", p.mime)
        .put("bytes", p.file.length()).put("sha256", CommMediaFiles.sha(p.file))
        .also { n.outputStream.use { stream -> stream.write(it.toString().toByteArray(Charsets.UTF_8)) } }
      return n.result()
    } finally { n.disconnect() }
  }

  fun upload(c: Context, ticket: JSONObject, p: CommMediaFiles.Prepared): JSONObject {
    val e = CommEnrollmentStore(c).read() ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
    // The ticket id must be 36 lowercase hex digits or hyphens before it is placed in the URL
    // path.
    val id = ticket.getString("id").takeIf { it.matches(Regex("[a-f0-9-]{36}")) }
      ?: throw IllegalArgumentException("MEDIA_INVALID_FILE")
    val n = connection(c, "$id/upload?tenantId=${e.tenantId}&clientId=${e.clientId}").second
    try {
      n.setRequestProperty("Content-Type", p.mime)
      n.setRequestProperty("X-Comm-Upload-Token", ticket.getString("uploadToken"))
      // Fixed-length streaming sends the file without the connection buffering the whole body
      // first.
      n.setFixedLengthStreamingMode(p.file.length())
      n.outputStream.use { out -> p.file.inputStream().use { input -> input.copyTo(out) } }
      return n.result()
    } finally { n.disconnect() }
  }

  fun download(
    c: Context, owner: String, messageId: String, recipientKey: String?, sent: Boolean, a: JSONObject,
  ): File {
    val id = a.getString("id").takeIf { it.matches(Regex("[a-f0-9-]{36}")) }
      ?: throw IllegalArgumentException("MEDIA_INVALID_FILE")
    val expectedBytes = a.getLong("bytes").also {
      // The range is 12 bytes to 20 MiB (20971520) inclusive.
      if (it !in 12..20L * 1024 * 1024) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
    }
    val mime = a.getString("mime")
    if (mime !in listOf("image/jpeg", "image/png", "audio/mp4", "video/mp4")) {
      throw IllegalArgumentException("MEDIA_UNSUPPORTED_FORMAT")
    }
    val (e, n) = connection(c, "$id/read")
    val output = CommMediaFiles.fresh(c, "view", ".bin")
    // Unless it is set at the end, the finally block deletes the partial output file.
    var complete = false
    try {
      n.setRequestProperty("Content-Type", "application/json")
      JSONObject().put("tenantId", e.tenantId).put("clientId", e.clientId)
        .put("owner", owner).put("id", messageId).put("sent", sent).apply {
          if (recipientKey != null) put("recipientKey", recipientKey)
        }.also { n.outputStream.use { stream -> stream.write(it.toString().toByteArray(Charsets.UTF_8)) } }
      val status = n.responseCode
      // result throws the server's own error code; the generic error covers a reply that somehow
      // parses as success.
      if (status !in 200..299) { n.result(); throw IllegalStateException("MEDIA_NETWORK_ERROR") }
      // Parameters are dropped first, so "audio/mp4; x=1" still matches audio/mp4.
      if (n.contentType?.substringBefore(';') != mime) {
        throw IllegalArgumentException("MEDIA_INVALID_FILE")
      }
      var total = 0L
      n.inputStream.use { input -> output.outputStream().use { out ->
        val buffer = ByteArray(8192)
        while (true) {
          val r = input.read(buffer)
          if (r < 0) break
          total += r
          // The download stops as soon as the byte count passes the declared size, rather than
          // after the whole body.
          if (total > expectedBytes) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
          out.write(buffer, 0, r)
        }
      } }
      // A short reply also fails here, as does any digest mismatch.
      if (total != expectedBytes || CommMediaFiles.sha(output) != a.getString("sha256")) {
        throw IllegalArgumentException("MEDIA_INVALID_HASH")
      }
      complete = true
      return output
    } finally {
      n.disconnect()
      if (!complete) output.delete()
    }
  }
}
