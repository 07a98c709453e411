/*
 * Keeps this app's own package up to date from a remote update service: a periodic check caches a
 * validated offer, a download fetches and verifies the APK, and an install streams it into a
 * PackageInstaller session whose result comes back through onResult. All steps share one
 * SharedPreferences file and key most entries to the owner fingerprint of the current enrollment,
 * so cached offers, sessions and results are ignored once activation changes. The normal order is
 * start or checkNow, then offer, download, install, and finally onResult. restoreConfirmation
 * reloads the installer's confirmation intent from prefs after the in-memory copy is lost.
 */
package eu.norronex.ghostlab

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

object CommUpdatesClient {
    /**
     * Each call appends an action name to this base: "check", "report" or "download".
     */
    private const val BASE = "https://updates.example/ghost-api/v1/comm/updates/"
    private const val PREF = "comm_updates_beta2"
    /**
     * One daemon thread runs the periodic check and every task passed to async, one at a time in
     * submission order; being a daemon, it does not keep the process alive.
     */
    private val worker: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "comm-updates").apply { isDaemon = true } }
    @Volatile private var started = false
    /**
     * Set and cleared only by download under the object lock, so at most one download runs at
     * once.
     */
    @Volatile var downloading = false
    /**
     * Read by installBusy, which blocks installing while it is true.
     */
    @Volatile var radioActive = false
    /**
     * In-memory copy of the installer's user-action intent; prefs key "confirmation" holds the
     * same intent as a URI so it survives process restarts.
     */
    @Volatile var confirmation: Intent? = null
    private fun prefs(c: Context) = c.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    /**
     * Masking with 255 turns a signed byte such as -1 into 255, which formats as "ff"; the result
     * is always 64 lowercase hex characters.
     */
    fun hash(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it.toInt() and 255) }

    // Fingerprint of the current enrollment, used to detect activation changes.
    private fun owner(c: Context): String {
        val e = CommEnrollmentStore(c).read() ?: error("COMM_ACTIVATION_REQUIRED")
        // Any change to tenant, client or token gives a different value, and only the hash is ever
        // stored in prefs.
        return hash("${e.tenantId}:${e.clientId}:${e.clientToken}".toByteArray())
    }

    /**
     * Describes the running package for the server and for validateOffer; signerSha256 uses the
     * same hash format that offers must match.
     */
    fun installed(c: Context): JSONObject {
        val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        val p = c.packageManager.getPackageInfo(c.packageName, flags)
        val signers = if (Build.VERSION.SDK_INT >= 28) p.signingInfo?.apkContentsSigners else p.signatures
        // Exactly one signer is required because offers and APKs are compared against a single
        // signer fingerprint.
        if (signers == null || signers.size != 1) error("UPDATE_SIGNER_UNSUPPORTED")
        return JSONObject().put("packageName", c.packageName)
            .put("versionCode", if (Build.VERSION.SDK_INT >= 28) p.longVersionCode else p.versionCode.toLong())
            .put("versionName", p.versionName ?: "unknown").put("signerSha256", hash(signers[0].toByteArray()))
            .put("sdk", Build.VERSION.SDK_INT)
    }

    fun async(work: () -> Unit) { worker.execute(work) }
    @Synchronized fun start(c: Context) {
        if (started || !CommTerms.canUse(c)) return
        started = true
        val app = c.applicationContext
        worker.scheduleWithFixedDelay({ try { checkNow(app) } catch (_: Exception) {} }, 2, 300, TimeUnit.SECONDS)
    }
    /**
     * Returns the cached offer only if it was stored for the current owner; any failure, including
     * missing enrollment or bad JSON, yields null.
     */
    fun offer(c: Context): JSONObject? = try {
        val p = prefs(c)
        if (p.getString("owner", null) == owner(c)) p.getString("offer", null)?.let(::JSONObject) else null
    } catch (_: Exception) { null }

    /**
     * Adds tenantId and clientId to the caller's body object, sends it, and hands back an open
     * connection that the caller must disconnect. Because redirects are not followed, a 3xx
     * response surfaces as a non-2xx code.
     */
    private fun request(c: Context, action: String, body: JSONObject): HttpsURLConnection {
        if (!CommTerms.canUse(c)) error("COMM_TERMS_REQUIRED")
        val e = CommEnrollmentStore(c).read() ?: error("COMM_ACTIVATION_REQUIRED")
        body.put("tenantId", e.tenantId).put("clientId", e.clientId)
        val conn = URL(BASE + action).openConnection() as HttpsURLConnection
        conn.connectTimeout = 15000
        conn.readTimeout = 30000
        conn.instanceFollowRedirects = false
        conn.useCaches = false
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        conn.setRequestProperty("Authorization", "Bearer ${e.clientToken}")
        // If the body cannot be written, the connection is closed here because the caller never
        // receives it.
        try {
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        } catch (e: Exception) {
            conn.disconnect()
            throw e
        }
        return conn
    }

    /**
     * Accepts only a 2xx response with at most 65536 body bytes and "success": true, and returns
     * its "data" object. With 4096-byte reads, sixteen full reads reach exactly 65536 and pass;
     * any further byte fails.
     */
    fun api(c: Context, action: String, body: JSONObject): JSONObject {
        val conn = request(c, action, body)
        try {
            if (conn.responseCode !in 200..299) error("UPDATE_SERVER_UNAVAILABLE")
            val out = ByteArrayOutputStream()
            conn.inputStream.use { input ->
                val buffer = ByteArray(4096)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }
                    if (out.size() + read > 65536) {
                        error("UPDATE_INVALID_RESPONSE")
                    }
                    out.write(buffer, 0, read)
                }
            }
            val json = JSONObject(out.toString("UTF-8"))
            if (!json.optBoolean("success")) error("UPDATE_SERVER_UNAVAILABLE")
            return json.getJSONObject("data")
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Reads the owner before and after the request; if enrollment changed in between, it throws
     * before anything is written. An invalid offer also throws in validateOffer, so the cache
     * keeps its previous content.
     */
    fun checkNow(c: Context): JSONObject {
        val who = owner(c)
        val data = api(c, "check", JSONObject().put("installed", installed(c)))
        if (who != owner(c)) error("UPDATE_ACTIVATION_CHANGED")
        val o = data.optJSONObject("offer")
        if (o != null) validateOffer(c, o)
        val p = prefs(c)
        // Stores a null offer as well, which removes a previously cached one.
        p.edit().putString("owner", who).putString("offer", o?.toString())
            .putString("reason", data.optString("reason")).apply()
        // The notified key is owner hash plus revision: for revision "7", the key is the hash
        // followed by "7". Later checks of the same revision do not notify again, but a new
        // revision or a new owner does.
        if (o != null && p.getString("notified", null) != "$who${o.getString("revision")}") {
            notify(c, false)
            p.edit().putString("notified", "$who${o.getString("revision")}").apply()
        }
        // With no offer, the shared notification 2842 is withdrawn. If the server also reports the
        // update installed, the pending record and the stored APK are discarded.
        if (o == null) {
            c.getSystemService(NotificationManager::class.java)?.cancel(2842)
            if (data.optBoolean("installed")) {
                prefs(c).edit().remove("pending").apply()
                File(c.noBackupFilesDir, "comm-update.apk").delete()
            }
        }
        return data
    }

    /**
     * The offer must name this package with a strictly higher versionCode, a minSdk the device
     * meets and the same signer fingerprint. Its size must be 1024 to 262144000 bytes (250 MiB),
     * and its sha256 must be 64 lowercase hex characters. Missing keys throw JSONException, so
     * incomplete offers are rejected too.
     */
    fun validateOffer(c: Context, o: JSONObject) {
        val i = installed(c)
        if (o.getString("packageName") != c.packageName || o.getLong("versionCode") <= i.getLong("versionCode") ||
            o.getInt("minSdk") > Build.VERSION.SDK_INT || o.getString("signerSha256") != i.getString("signerSha256")
        ) error("UPDATE_INCOMPATIBLE")
        val bytes = o.getLong("bytes")
        if (bytes !in 1024..262144000 || !Regex("[a-f0-9]{64}").matches(o.getString("sha256"))) error("UPDATE_INVALID_MANIFEST")
    }

    /**
     * Best effort: failures are swallowed, but the network call still blocks the calling thread.
     */
    fun report(c: Context, o: JSONObject, state: String) {
        try {
            api(c, "report", JSONObject().put("releaseId", o.getString("id"))
                .put("revision", o.getString("revision")).put("state", state))
        } catch (_: Exception) {}
    }

    /**
     * Needs an active network with internet capability; unless mobile is true, it must also be
     * Wi-Fi. A missing manager or network gives false.
     */
    fun allowedNetwork(c: Context, mobile: Boolean): Boolean {
        val cm = c.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && (mobile || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
    }

    /**
     * The cheap checks run first: the offer is re-validated and the length must match exactly.
     * Then the file is hashed in 64 KiB chunks and, only if the hash matches, parsed as an
     * archive. The parsed package, versionCode, versionName, minSdk and single signer must all
     * equal the offer.
     */
    fun verify(c: Context, file: File, o: JSONObject) {
        validateOffer(c, o)
        if (file.length() != o.getLong("bytes")) error("UPDATE_BAD_SIZE")
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input -> val b = ByteArray(65536); while (true) { val n = input.read(b); if (n < 0) break; digest.update(b, 0, n) } }
        val actual = digest.digest().joinToString("") { "%02x".format(it.toInt() and 255) }
        if (actual != o.getString("sha256")) error("UPDATE_BAD_HASH")
        val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        val apk = c.packageManager.getPackageArchiveInfo(file.absolutePath, flags) ?: error("UPDATE_INVALID_APK")
        val signers = if (Build.VERSION.SDK_INT >= 28) apk.signingInfo?.apkContentsSigners else apk.signatures
        val apkVersion = if (Build.VERSION.SDK_INT >= 28) apk.longVersionCode else apk.versionCode.toLong()
        if (apk.packageName != c.packageName || apkVersion != o.getLong("versionCode") ||
            apk.versionName != o.getString("versionName") ||
            apk.applicationInfo?.minSdkVersion != o.getInt("minSdk") ||
            signers == null || signers.size != 1 || hash(signers[0].toByteArray()) != o.getString("signerSha256")
        ) error("UPDATE_APK_IDENTITY_MISMATCH")
    }

    /**
     * Returns comm-update.apk only after it passes verify. Downloads go to comm-update.part and
     * are renamed once verified, and the part file is deleted on every exit. stage receives
     * "verifying" or "downloading", and progress receives whole percentages.
     */
    fun download(
        c: Context,
        o: JSONObject,
        mobile: Boolean,
        stage: (String) -> Unit = {},
        progress: (Int) -> Unit
    ): File {
        synchronized(this) {
            if (downloading) error("UPDATE_DOWNLOAD_BUSY")
            downloading = true
        }
        // This runs before the try block, so its finally cannot clear the busy flag and it is
        // cleared here.
        val who = try {
            owner(c)
        } catch (e: Exception) {
            downloading = false
            throw e
        }
        val out = File(c.noBackupFilesDir, "comm-update.apk")
        val part = File(c.noBackupFilesDir, "comm-update.part")
        try {
            if (!allowedNetwork(c, mobile)) error("UPDATE_WIFI_REQUIRED")
            validateOffer(c, o)
            // Free space must exceed twice the APK size plus 20 MiB; a 100 MiB offer needs more
            // than 220 MiB usable.
            if (c.noBackupFilesDir.usableSpace <= o.getLong("bytes") * 2 + 20L * 1024 * 1024) error("UPDATE_STORAGE_LOW")
            // A file left from an earlier run is reused if it still verifies; otherwise it is
            // deleted and downloaded again.
            if (out.isFile) try {
                stage("verifying")
                verify(c, out, o)
                report(c, o, "verified")
                return out
            } catch (_: Exception) { out.delete() }
            stage("downloading")
            report(c, o, "downloading")
            val body = JSONObject().put("releaseId", o.getString("id")).put("revision", o.getString("revision"))
            val conn = request(c, "download", body)
            try {
                // Any status other than 200 is treated as the release no longer being assigned.
                if (conn.responseCode != 200) error("UPDATE_ASSIGNMENT_CHANGED")
                val total = o.getLong("bytes")
                var loaded = 0L
                var last = -1
                conn.inputStream.use { input ->
                    part.outputStream().use { target ->
                        val b = ByteArray(65536)
                        while (true) {
                            // Owner and network are checked before every chunk, so an activation
                            // change or a drop from Wi-Fi to mobile (when mobile is false) aborts
                            // mid-download.
                            if (who != owner(c)) error("UPDATE_ACTIVATION_CHANGED")
                            if (!allowedNetwork(c, mobile)) error("UPDATE_WIFI_REQUIRED")
                            val n = input.read(b)
                            if (n < 0) {
                                break
                            }
                            loaded += n
                            // Overruns fail at once; a short stream is caught later by verify's
                            // length check.
                            if (loaded > total) error("UPDATE_BAD_SIZE")
                            target.write(b, 0, n)
                            // With total 2,000,000 and 65,536 bytes loaded, percent is 3; progress
                            // fires only when the value changes.
                            val percent = (loaded * 100 / total).toInt()
                            if (percent != last) {
                                last = percent
                                progress(percent)
                            }
                        }
                    }
                }
                stage("verifying")
                verify(c, part, o)
                if (!part.renameTo(out)) error("UPDATE_SAVE_FAILED")
            } finally {
                conn.disconnect()
            }
            report(c, o, "verified")
            return out
        } catch (e: Exception) {
            report(c, o, "failed")
            throw e
        } finally {
            part.delete()
            downloading = false
        }
    }

    /**
     * True if any listed component is active or the "comm_vigilance" prefs contain a "pending"
     * key.
     */
    fun installBusy(c: Context): Boolean {
        return radioActive ||
            CommBackgroundRxService.enabled(c) ||
            CommHardwarePttService.running() ||
            CommPocketVoxService.running() ||
            CommMediaCaptureGuard.busy() ||
            c.getSharedPreferences("comm_vigilance", Context.MODE_PRIVATE).contains("pending")
    }

    /**
     * Runs checks in order: busy state, verify, install permission, then battery level. It then
     * replaces any tracked session, writes the APK into a new one, re-confirms the assignment with
     * the server and commits. It reaches the network through checkNow, so callers cannot run it on
     * the main thread. Once committed, the outcome arrives at CommUpdateReceiver.
     */
    fun install(
        activity: Activity,
        file: File,
        o: JSONObject,
        progress: (Int) -> Unit = {},
        stage: (String) -> Unit = {}
    ) {
        stage("verifying")
        if (installBusy(activity)) {
            error("UPDATE_RADIO_BUSY")
        }
        verify(activity, file, o)
        if (!activity.packageManager.canRequestPackageInstalls()) {
            error("UPDATE_INSTALL_PERMISSION")
        }
        val battery = activity.getSystemService(BatteryManager::class.java)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // A missing manager or a value below 20 (including the negative value returned when the
        // property is unsupported) stops the install.
        if (battery == null || battery !in 20..100) {
            error("UPDATE_BATTERY_LOW")
        }
        val installer = activity.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(
            PackageInstaller.SessionParams.MODE_FULL_INSTALL
        ).apply {
            setAppPackageName(activity.packageName)
            setSize(file.length())
            if (Build.VERSION.SDK_INT >= 31) {
                // On API 31+ this makes the installer always ask the user, which surfaces as
                // STATUS_PENDING_USER_ACTION in onResult.
                setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_REQUIRED)
            }
        }
        // Only one session id is tracked; the previous one is abandoned and errors are ignored,
        // since it may already be gone.
        val previous = prefs(activity).getInt("session", -1)
        if (previous >= 0) {
            try {
                installer.abandonSession(previous)
            } catch (_: Exception) {
            }
        }
        confirmation = null
        prefs(activity).edit().remove("confirmation").apply()
        val id = installer.createSession(params)
        try {
            stage("preparing_install")
            installer.openSession(id).use { session ->
                session.openWrite("base.apk", 0, file.length()).use { output ->
                    file.inputStream().use { input ->
                        copyToInstaller(input, output, file.length(), progress)
                    }
                    session.fsync(output)
                }
                // Written before commit so that onResult, which drops results lacking a matching
                // session and owner, accepts this session's callback.
                prefs(activity).edit()
                    .putString("pending", o.toString())
                    .putInt("session", id)
                    .putString("sessionOwner", owner(activity))
                    .apply()
                val intent = Intent(activity, CommUpdateReceiver::class.java)
                    .setAction("${activity.packageName}.UPDATE_RESULT")
                    .putExtra("session", id)
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    // PackageInstaller adds status extras to the broadcast, which requires a
                    // mutable PendingIntent on API 31+.
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                // Using the session id as request code keeps intents for different sessions
                // distinct.
                val pending = PendingIntent.getBroadcast(activity, id, intent, flags)
                stage("checking_assignment")
                // The offer must still exist with the same revision; checkNow also refreshes the
                // cached offer along the way.
                val latest = checkNow(activity)
                val offer = latest.optJSONObject("offer")
                    ?: error("UPDATE_ASSIGNMENT_CHANGED")
                if (offer.getString("revision") != o.getString("revision")) {
                    error("UPDATE_ASSIGNMENT_CHANGED")
                }
                // Busy state and activity lifetime are rechecked just before commit, because the
                // network check may have taken a while.
                if (installBusy(activity) || activity.isFinishing || activity.isDestroyed) {
                    error("UPDATE_RADIO_BUSY")
                }
                session.commit(pending.intentSender)
                stage("awaiting_installer")
            }
        } catch (e: Exception) {
            // Any failure abandons the new session and clears its records so installationPending
            // and onResult stop matching it.
            try {
                installer.abandonSession(id)
            } catch (_: Exception) {
            }
            prefs(activity).edit().remove("pending").remove("session").apply()
            throw e
        }
    }

    /**
     * Copies exactly expectedBytes bytes: overruns are rejected before writing, zero-length reads
     * are skipped, and a short stream fails at the end. For 100000 expected bytes, a 65536-byte
     * read reports 65 and the final 34464 bytes report 100.
     */
    internal fun copyToInstaller(
        input: InputStream,
        output: OutputStream,
        expectedBytes: Long,
        progress: (Int) -> Unit
    ) {
        if (expectedBytes <= 0L) {
            error("UPDATE_BAD_SIZE")
        }
        progress(0)
        val buffer = ByteArray(65536)
        var written = 0L
        var last = 0
        while (true) {
            val read = input.read(buffer)
            if (read < 0) {
                break
            }
            if (read == 0) {
                continue
            }
            if (read > expectedBytes - written) {
                error("UPDATE_BAD_SIZE")
            }
            output.write(buffer, 0, read)
            written += read
            val percent = (written * 100 / expectedBytes).toInt()
            if (percent != last) {
                last = percent
                progress(percent)
            }
        }
        if (written != expectedBytes) {
            error("UPDATE_BAD_SIZE")
        }
    }

    /**
     * True only while a session id, a pending offer and a matching owner are all stored; any
     * exception gives false.
     */
    fun installationPending(c: Context): Boolean = try {
        val p = prefs(c)
        p.getInt("session", -1) >= 0 && p.contains("pending") &&
            p.getString("sessionOwner", null) == owner(c)
    } catch (_: Exception) { false }

    /**
     * The message test comes first and ignores case, so it overrides any status. Unlisted codes,
     * including the 999 default in onResult, map to "failed".
     */
    internal fun installFailureReason(status: Int, message: String?): String = when {
        message?.contains("Self update is blocked by unknown source package", true) == true ->
            "unknown_source_self_update"
        status == PackageInstaller.STATUS_SUCCESS -> "completed"
        status == PackageInstaller.STATUS_FAILURE_ABORTED -> "cancelled"
        status == PackageInstaller.STATUS_FAILURE_CONFLICT -> "conflict"
        status == PackageInstaller.STATUS_FAILURE_STORAGE -> "storage"
        status == PackageInstaller.STATUS_FAILURE_BLOCKED -> "blocked"
        else -> "failed"
    }

    /**
     * Returns the last recorded install result only for the owner it was recorded under.
     */
    fun installNotice(c: Context): JSONObject? = try {
        val p = prefs(c)
        if (p.getString("resultOwner", null) == owner(c)) {
            p.getString("lastResult", null)?.let(::JSONObject)
        } else {
            null
        }
    } catch (_: Exception) {
        null
    }

    /**
     * Ignores intents without a session id (default -2), for a session other than the stored one,
     * or whose stored owner differs from the current one or cannot be computed.
     */
    fun onResult(c: Context, intent: Intent) {
        val p = prefs(c)
        val id = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -2)
        if (id < 0 || id != p.getInt("session", -1) ||
            p.getString("sessionOwner", null) != try { owner(c) } catch (_: Exception) { null }) return
        val o = p.getString("pending", null)?.let(::JSONObject) ?: return
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 999)
        val reason = installFailureReason(
            status,
            intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        )
        // Every final status is saved as lastResult with a fresh random id and a timestamp; a
        // user-action request is not a final status.
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
            p.edit()
                .putString("resultOwner", owner(c))
                .putString(
                    "lastResult",
                    JSONObject()
                        .put("id", UUID.randomUUID().toString())
                        .put("status", status)
                        .put("reason", reason)
                        .put("at", System.currentTimeMillis())
                        .toString()
                )
                .apply()
        }
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // If the installer sent no confirmation intent, nothing is stored or shown.
                val next = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                confirmation = next
                p.edit().putString("confirmation", next.toUri(Intent.URI_INTENT_SCHEME)).apply()
                notify(c, true)
            }
            // The pending offer is kept on success so that the follow-up check, once the server
            // reports the update installed, clears it and deletes the APK.
            PackageInstaller.STATUS_SUCCESS -> {
                confirmation = null
                p.edit().remove("session").remove("confirmation").apply()
                async { try { checkNow(c) } catch (_: Exception) {} }
            }
            else -> {
                // On failure or cancellation, all session records are cleared, the outcome is
                // reported on the worker thread, and the notification is withdrawn.
                confirmation = null
                p.edit().remove("pending").remove("session").remove("confirmation").apply()
                async {
                    report(
                        c,
                        o,
                        if (reason == "cancelled") "cancelled" else "failed"
                    )
                }
                c.getSystemService(NotificationManager::class.java)?.cancel(2842)
            }
        }
    }

    /**
     * Only reloads when the stored session owner matches, and never replaces an intent already in
     * memory. An unparsable URI is removed so it is not retried.
     */
    fun restoreConfirmation(c: Context) {
        val p = prefs(c)
        if (p.getString("sessionOwner", null) != try { owner(c) } catch (_: Exception) { null }) return
        if (confirmation == null) confirmation = try {
            p.getString("confirmation", null)?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
        } catch (_: Exception) {
            p.edit().remove("confirmation").apply()
            null
        }
    }

    /**
     * The channel is created on every call, which is harmless for an existing id. Offer and
     * confirmation notices share id 2842, so each replaces the other, and checkNow and onResult
     * cancel them by that id. A SecurityException from posting is swallowed.
     */
    fun notify(c: Context, confirm: Boolean) {
        val m = c.getSystemService(NotificationManager::class.java) ?: return
        val id = "comm_updates"
        m.createNotificationChannel(NotificationChannel(id, GhostText.t(c, "COMM frissítések", "COMM updates", "Actualizaciones COMM"), NotificationManager.IMPORTANCE_DEFAULT))
        val open = Intent(c, CommUpdatesActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(c, 2842, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        try {
            val builder = Notification.Builder(c, id)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(
                    GhostText.t(
                        c,
                        "ACMEGUARD COMM frissítés",
                        "ACMEGUARD COMM update",
                        "Actualización ACMEGUARD COMM"
                    )
                )
            val message = if (confirm) {
                GhostText.t(
                    c,
                    "Telepítés jóváhagyása szükséges",
                    "Installation approval required",
                    "Se requiere aprobación"
                )
            } else {
                GhostText.t(
                    c,
                    "Új verzió érhető el",
                    "A new version is available",
                    "Hay una nueva versión"
                )
            }
            m.notify(
                2842,
                builder.setContentText(message).setContentIntent(pending).setAutoCancel(true).build()
            )
        } catch (_: SecurityException) {}
    }
}
