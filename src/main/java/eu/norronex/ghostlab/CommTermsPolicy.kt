/*
 * Accepts a stored terms record only if it matches the current document ID, version, hash and
 * language and this installation, and only if it carries a 36-character receipt ID and an
 * acceptedAt that Instant.parse accepts; a null record is invalid.
 */
package eu.norronex.ghostlab

import java.time.Instant
import org.json.JSONObject

object CommTermsPolicy {
    fun valid(record: JSONObject?, installationId: String): Boolean =
        record != null && record.optString("documentId") == "norronex-comm-terms" && record.optString("version") == "1.0" &&
            record.optString("sha256") == "7d71750575d1a44e951f58e236c942b241b88d645e6997dc19a41f8995bfd788" && record.optString("language") == "hu-HU" &&
            record.optString("installationId") == installationId && Regex("[a-f0-9-]{36}").matches(record.optString("receiptId")) &&
            try { Instant.parse(record.optString("acceptedAt")); true } catch (e: Exception) { false }
}
