/*
 * Sends the enrolled client's acceptance of one fixed terms document to the legal-accept endpoint
 * and stores the receipt that comes back. accept needs a stored enrolment and a recorded choice.
 * It takes the installation ID from the local terms record and posts it with the document's ID,
 * version, hash and language. The reply is read with a size cap. A 2xx reply with success true
 * yields its data object, which is passed to CommTerms.confirm; any other outcome throws an
 * IllegalStateException that carries a server code or a fallback.
 */
package eu.norronex.ghostlab

import android.content.Context
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

object CommTermsApi {
    fun accept(context: Context): JSONObject {
        // Without an enrolment nothing is sent; the tenant, client and bearer token all come from
        // it.
        val enrolment = CommEnrollmentStore(context).read() ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
        val ownerUid = CommTerms.owner(context)
        // When no choice has been recorded, check throws a plain IllegalStateException before any
        // connection is opened.
        check(CommTerms.hasChoice(context))
        val record = CommTerms.record(context)
        // These document fields are the same literals CommTermsPolicy.valid compares a stored
        // record against, so the two must change together.
        val body = JSONObject().put("tenantId", enrolment.tenantId).put("clientId", enrolment.clientId)
            .put("documentId", "norronex-comm-terms").put("version", "1.0")
            .put("sha256", "7d71750575d1a44e951f58e236c942b241b88d645e6997dc19a41f8995bfd788").put("language", "hu-HU")
            .put("installationId", record.getString("installationId")).put("accepted", true)
        val connection = URL("https://api.comm.example/ghost-api/v1/comm/legal/accept").openConnection() as HttpsURLConnection
        return try {
            connection.apply {
                // Redirects are not followed, so a 3xx arrives as a non-2xx status and ends in the
                // error branch.
                requestMethod = "POST"; connectTimeout = 12_000; readTimeout = 12_000; instanceFollowRedirects = false; useCaches = false; doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8"); setRequestProperty("Accept", "application/json")
                setRequestProperty("Authorization", "Bearer ${enrolment.clientToken}")
            }
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            // A missing stream yields an empty body; responses above 32 KiB are rejected
            val bytes = stream.use {
                val output = ByteArrayOutputStream(); val buffer = ByteArray(4096); var read: Int
                // The cap is checked before each write: 30,000 bytes held plus a 4,096-byte read
                // gives 34,096 and fails, so at most 32,768 bytes are buffered.
                do { read = it?.read(buffer) ?: -1; if (read >= 0) { check(output.size() + read <= 32768) { "COMM_INVALID_RESPONSE" }; output.write(buffer, 0, read) } } while (read >= 0)
                output.toByteArray()
            }
            check(bytes.size <= 32768) { "COMM_INVALID_RESPONSE" }
            // Unparseable text is fatal only for a 2xx; for an error status it becomes an empty
            // object, so the fallback code is used.
            val result = runCatching { JSONObject(bytes.toString(Charsets.UTF_8)) }
                .getOrElse { if (status in 200..299) throw it else JSONObject() }
            if (status !in 200..299 || !result.optBoolean("success")) {
                val code = result.optJSONObject("error")?.optString("code") ?: ""
                // Only a code of 3 to 60 uppercase letters, digits or underscores is passed on;
                // for example "bad code" becomes COMM_LEGAL_UNAVAILABLE.
                throw IllegalStateException(if (Regex("[A-Z0-9_]{3,60}").matches(code)) code else "COMM_LEGAL_UNAVAILABLE")
            }
            // confirm receives the owner value that was read before the request was sent.
            result.getJSONObject("data").also { receipt -> CommTerms.confirm(context, receipt, ownerUid) }
        } finally { connection.disconnect() }
    }
}
