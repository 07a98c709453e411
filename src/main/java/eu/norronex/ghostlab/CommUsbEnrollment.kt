/*
 * Enrols the device through JSON files in the app's files directory, and only in the debuggable
 * livekittest package; in any other build both entry points do nothing. process validates
 * comm-usb-request.json and activates through CommEnrollmentApi unless an enrolment already
 * exists. It deletes the request whatever the outcome and writes comm-usb-result.json tagged with
 * taskId and revision. publishState then rewrites comm-usb-state.json with the current enrolment.
 * Every file is written to a .tmp sibling and renamed into place.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.content.pm.ApplicationInfo
import java.io.File
import java.time.Instant
import org.json.JSONObject

object CommUsbEnrollment {
    /**
     * Copied into every state file and result file.
     */
    private const val REVISION = "C1.7"

    private fun enabled(context: Context) =
        context.packageName == "eu.norronex.ghostlab.livekittest" &&
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    private fun write(context: Context, name: String, value: JSONObject) {
        // The complete text goes to the .tmp file first, so the target name is only ever renamed
        // onto a fully written file; a failed rename throws COMM_USB_WRITE_FAILED.
        val temporary = File(context.filesDir, "$name.tmp")
        temporary.writeText(value.toString(), Charsets.UTF_8)
        if (!temporary.renameTo(File(context.filesDir, name))) {
            throw IllegalStateException("COMM_USB_WRITE_FAILED")
        }
    }

    fun publishState(context: Context) {
        if (!enabled(context)) return
        val enrollment = CommEnrollmentStore(context).read()
        val value = JSONObject().put("revision", REVISION).put("enrolled", enrollment != null)
            .put("needsReview", enrollment == null && File(context.noBackupFilesDir, "comm_enrollment_025.v1").exists())
        enrollment?.let { value.put("tenantId", it.tenantId).put("clientId", it.clientId) }
        write(context, "comm-usb-state.json", value)
    }

    /**
     * Calls on this object are serialised, so two callers cannot both act on one request file.
     */
    @Synchronized
    fun process(context: Context): String? {
        if (!enabled(context)) return null
        val request = File(context.filesDir, "comm-usb-request.json")
        if (!request.exists()) {
            publishState(context)
            return null
        }
        // These defaults are what gets written if parsing fails before taskId is read: status
        // FAILED and taskId "invalid".
        var taskId = "invalid"
        var result = JSONObject().put("status", "FAILED").put("code", "COMM_USB_INVALID_PACKAGE")
        try {
            // An empty file or one over 8,192 bytes fails here and is reported like every other
            // failed check.
            require(request.length() in 1L..8192L)
            val value = JSONObject(request.readText(Charsets.UTF_8))
            taskId = value.getString("taskId")
            // taskId is assigned before this check, so even a malformed ID is echoed in the
            // result.
            require(Regex("^[a-fA-F0-9-]{36}$").matches(taskId))
            val tenantId = value.getString("tenantId")
            val activationId = value.getString("activationId")
            val activationCode = value.getString("activationCode")
            require(value.getInt("version") == 1 && value.getString("kind") == "norronex-comm-usb")
            require(Regex("^[a-fA-F0-9]{8}(-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}$").matches(tenantId))
            require(Regex("^[a-fA-F0-9]{8}(-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}$").matches(activationId))
            require(Regex("^[A-Za-z0-9_-]{30,120}$").matches(activationCode))
            // Expiry is compared in epoch milliseconds; an unparseable expiresAt throws and fails
            // the request.
            require(Instant.parse(value.getString("expiresAt")).toEpochMilli() > System.currentTimeMillis())
            val deviceName = value.getString("deviceName").trim()
            require(deviceName.length in 1..80 && deviceName.none { it.isISOControl() })
            val store = CommEnrollmentStore(context)
            val existing = store.read()
            // An unreadable leftover credential file blocks activation and is not overwritten.
            if (existing == null && File(context.noBackupFilesDir, "comm_enrollment_025.v1").exists()) {
                throw IllegalStateException("COMM_USB_EXISTING_CREDENTIAL_REVIEW")
            }
            // An existing enrolment is reported as ALREADY_ENROLLED without calling the server,
            // whatever tenant the request names.
            result = if (existing != null) {
                JSONObject().put("status", "ALREADY_ENROLLED").put("tenantId", existing.tenantId).put("clientId", existing.clientId)
            } else {
                val response = CommEnrollmentApi.activate(tenantId, activationId, activationCode, deviceName)
                // The activation response must be for the requested tenant before anything is
                // saved.
                check(response.enrollment.tenantId == tenantId) { "COMM_USB_TENANT_MISMATCH" }
                check(CommEnrollmentStore(context).save(response.enrollment)) { "COMM_SECURE_STORE_FAILED" }
                JSONObject().put("status", "SUCCESS").put("tenantId", tenantId).put("clientId", response.enrollment.clientId)
            }
        } catch (error: Exception) {
            // Only an ApiException whose code is 1 to 80 uppercase letters, digits or underscores
            // keeps that code; every other error, including a failed require, reports
            // COMM_USB_ACTIVATION_FAILED, and status stays FAILED.
            val code = (error as? CommEnrollmentApi.ApiException)?.code
                ?.takeIf { Regex("^[A-Z0-9_]{1,80}$").matches(it) } ?: "COMM_USB_ACTIVATION_FAILED"
            result.put("code", code)
        } finally {
            // The request is deleted in every outcome, so a rejected package is not processed
            // again on the next call.
            request.delete()
            result.put("taskId", taskId).put("revision", REVISION)
            write(context, "comm-usb-result.json", result)
            publishState(context)
        }
        // The status is SUCCESS, ALREADY_ENROLLED or FAILED; null is returned only when the
        // feature is disabled or no request exists.
        return result.getString("status")
    }
}
