/*
 * Sends authenticated JSON POST requests for the current enrollment to a team-map endpoint and
 * returns each response's data object. post reads the enrollment and can refuse to run if the
 * tenant/client pair differs from the one the caller expected. It adds the enrollment IDs to the
 * body and turns non-2xx or unsuccessful replies into CommMapFailure. publish chains two posts: it
 * reads state to get the current version, then sends an update carrying that version. Tasks
 * submitted to worker run one at a time, in the order they are submitted.
 */
package eu.norronex.ghostlab

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

internal object CommTeamMapApi {
    val worker: ExecutorService = Executors.newSingleThreadExecutor()

    @Throws(IOException::class, JSONException::class)
    fun post(
        context: Context,
        action: String,
        body: JSONObject = JSONObject(),
        expectedOwner: String? = null
    ): JSONObject {
        // Only these four action names are accepted; anything else throws IllegalArgumentException
        // before the enrollment is read or the network is touched.
        require(action in setOf("state", "update", "snapshot", "visibility"))
        val enrollment = CommEnrollmentStore(context).read()
            ?: throw IllegalStateException("COMM_ACTIVATION_REQUIRED")
        // expectedOwner has the form tenantId/clientId, for example "t1/c9"; if the stored
        // enrollment now gives another pair, the call fails with MAP_OWNER_CHANGED.
        require(expectedOwner == null ||
            "${enrollment.tenantId}/${enrollment.clientId}" == expectedOwner) {
            "MAP_OWNER_CHANGED"
        }
        val connection = URL("https://comm.example/ghost-api/v1/comm/team-map/$action")
            .openConnection() as HttpsURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 7000
            connection.readTimeout = 8000
            // With redirects off, a 3xx status falls outside 200..299 and takes the error branch.
            connection.instanceFollowRedirects = false
            connection.doOutput = true
            connection.setRequestProperty(
                "Authorization",
                "Bearer ${enrollment.clientToken}"
            )
            connection.setRequestProperty(
                "Content-Type",
                "application/json; charset=utf-8"
            )
            // This mutates the caller's body, and the enrollment's tenantId and clientId overwrite
            // any values already there.
            body.put("tenantId", enrollment.tenantId)
                .put("clientId", enrollment.clientId)
            connection.outputStream.use {
                it.write(body.toString().toByteArray(Charsets.UTF_8))
            }
            // Reading responseCode sends the request and blocks until the status arrives.
            val code = connection.responseCode
            val output = ByteArrayOutputStream()
            (if (code in 200..299) connection.inputStream else connection.errorStream)
                ?.use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        // Responses are capped at 768 KiB.
                        require(output.size() + read <= 768 * 1024)
                        output.write(buffer, 0, read)
                    }
                }
            // Parsing happens before the status check, so a non-JSON body raises JSONException
            // rather than CommMapFailure.
            val response = JSONObject(output.toString("UTF-8"))
            // A 2xx reply still fails unless success is true; the failure code is error.code, or
            // MAP_NETWORK_ERROR only when there is no error object.
            if (code !in 200..299 || !response.optBoolean("success")) {
                throw CommMapFailure(
                    code,
                    response.optJSONObject("error")?.optString("code")
                        ?: "MAP_NETWORK_ERROR"
                )
            }
            response.getJSONObject("data")
        } finally {
            // The finally block disconnects after success and after every thrown failure.
            connection.disconnect()
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun publish(
        context: Context,
        sharing: Boolean,
        location: JSONObject? = null,
        expectedOwner: String? = null
    ) {
        // If state returns version 41, the update is sent with expectedVersion 41; policyVersion
        // defaults to 0 when absent.
        val state = post(context, "state", expectedOwner = expectedOwner)
        val body = JSONObject()
            .put("sharing", sharing)
            .put("expectedVersion", state.getLong("version"))
            .put("protocolVersion", 3)
            .put("policyVersion", state.optInt("policyVersion"))
        // A location passed with sharing=false is dropped.
        if (location != null && sharing) body.put("location", location)
        post(context, "update", body, expectedOwner)
    }
}
