/*
 * Records whether the user accepted a pinned terms document, keeping the record as JSON in an
 * AtomicFile under noBackupFilesDir, and gates use of the app on it. choose checks the bundled
 * text against the pinned SHA-256 and marks it chosen for the current owner. confirm then stores a
 * receipt that CommTermsPolicy accepts for this installation ID. ready and canUse compare the
 * stored owners with one derived from the enrollment, and block sends an activity to
 * CommTermsActivity when not ready. The methods that change the record are synchronized on the
 * object, so their read-modify-write steps do not interleave.
 */
package eu.norronex.ghostlab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AtomicFile
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

internal object CommTerms {
    const val DOCUMENT_ID = "norronex-comm-terms"
    const val VERSION = "1.0"
    const val LANGUAGE = "hu-HU"
    /**
     * This is a lowercase hex SHA-256 of the asset text; a record holding any other hash fails
     * hasChoice.
     */
    const val SHA256 =
        "7d71750575d1a44e951f58e236c942b241b88d645e6997dc19a41f8995bfd788"
    const val ASSET = "comm_legal/terms-hu-v1.0"

    /**
     * Through AtomicFile, a failed write leaves the previous complete content readable.
     */
    private fun file(context: Context) =
        AtomicFile(File(context.noBackupFilesDir, "comm_terms_v1.json"))

    @Synchronized
    fun record(context: Context): JSONObject = try {
        file(context).openRead().use {
            JSONObject(it.bufferedReader(Charsets.UTF_8).readText())
        }
    } catch (_: Exception) {
        JSONObject()
    }

    @Synchronized
    @Throws(IOException::class)
    fun write(context: Context, value: JSONObject) {
        val atomic = file(context)
        val output = atomic.startWrite()
        try {
            output.write(value.toString().toByteArray(Charsets.UTF_8))
            atomic.finishWrite(output)
        } catch (exception: Exception) {
            // failWrite discards the partial output and keeps the old file before the exception is
            // rethrown.
            atomic.failWrite(output)
            throw exception
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, giving 64 characters.
     */
    fun digest(value: String) = MessageDigest.getInstance("SHA-256")
        .digest(value.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

    /**
     * The owner includes a digest of the token, so a new token changes the owner even when tenant
     * and client IDs stay the same.
     */
    fun owner(context: Context): String {
        val enrollment = CommEnrollmentStore(context).read() ?: return "unbound"
        return "${enrollment.tenantId}/${enrollment.clientId}/" +
            digest(enrollment.clientToken)
    }

    fun hasChoice(context: Context): Boolean {
        val value = record(context)
        // A choice recorded before enrollment, with owner "unbound", still counts after enrolling.
        return value.optString("sha256") == SHA256 &&
            value.optBoolean("chosen") &&
            (value.optString("choiceOwner") == owner(context) ||
                value.optString("choiceOwner") == "unbound")
    }

    fun ready(context: Context): Boolean {
        if (!hasChoice(context)) return false
        // Without an enrollment, a valid choice alone is enough; confirmation is checked only once
        // enrolled.
        if (CommEnrollmentStore(context).read() == null) return true
        val value = record(context)
        return value.optString("confirmedOwner") == owner(context) &&
            CommTermsPolicy.valid(
                value.optJSONObject("receipt"), value.optString("installationId")
            )
    }

    fun canUse(context: Context): Boolean =
        CommEnrollmentStore(context).read() != null && ready(context)

    @Synchronized
    @Throws(IOException::class, JSONException::class)
    fun choose(context: Context) {
        val text = context.assets.open("$ASSET.md")
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        check(digest(text) == SHA256)
        val value = record(context)
        val id = value.optString("installationId")
        // An existing ID is kept only if it is 36 characters of lowercase hex and hyphens, the
        // shape of UUID.toString(); otherwise a fresh one replaces it.
        if (!id.matches(Regex("[a-f0-9-]{36}")))
            value.put("installationId", UUID.randomUUID().toString())
        value.put("sha256", SHA256)
            .put("chosen", true)
            .put("choiceOwner", owner(context))
        write(context, value)
    }

    @Synchronized
    @Throws(IOException::class, JSONException::class)
    fun confirm(context: Context, receipt: JSONObject, expectedOwner: String) {
        // Throws IllegalStateException if the enrollment changed since the caller captured
        // expectedOwner, or if no valid choice exists.
        check(owner(context) == expectedOwner && hasChoice(context))
        val value = record(context)
        val installation = value.optString("installationId")
        check(
            CommTermsPolicy.valid(receipt, installation)
        )
        value.put("confirmedOwner", expectedOwner)
            .put("receipt", receipt)
        write(context, value)
    }

    @Synchronized
    fun decline(context: Context) {
        val value = record(context)
        // installationId, sha256 and receipt are kept, but hasChoice and therefore ready become
        // false.
        value.put("chosen", false)
        value.remove("confirmedOwner")
        write(context, value)
    }

    fun stopServices(context: Context) {
        listOf(
            "CommLocationService",
            "CommHardwarePttService",
            "CommPocketVoxService",
            "CommBackgroundRxService",
            "CommVigilanceService",
            "GhostCommsService",
            "GhostOverlayService"
        ).forEach {
            // Services are stopped by class name, and a RuntimeException from one does not keep
            // the rest from being stopped.
            try {
                context.stopService(
                    Intent().setClassName(context.packageName, "eu.norronex.ghostlab.$it")
                )
            } catch (_: RuntimeException) {
            }
        }
    }

    fun block(activity: Activity): Boolean {
        if (ready(activity)) return false
        stopServices(activity)
        // resume holds an intent back to this activity class with its original extras.
        activity.startActivity(
            Intent(activity, CommTermsActivity::class.java)
                .putExtra(
                    "resume",
                    Intent(activity, activity.javaClass).putExtras(activity.intent)
                )
        )
        activity.finish()
        return true
    }

    /**
     * This opens the terms screen with readOnly set, without a resume intent and without stopping
     * services or finishing the caller.
     */
    fun open(activity: Activity) =
        activity.startActivity(
            Intent(activity, CommTermsActivity::class.java)
                .putExtra("readOnly", true)
        )
}
