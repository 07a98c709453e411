/*
 * Manages the profile a comm client shows in a LiveKit room: call sign, avatar key, color and a
 * small base64 JPEG photo. The own profile is loaded and saved through an authenticated HTTPS
 * POST, and each parsed reply is kept in the shared `own` slot. watch reads that slot once a
 * second and pushes it onto the local participant. Remote profiles are rebuilt from participant
 * metadata by fromMember and parse, which restrict call sign, avatar, color and photo. Photos go
 * from a Uri through fromUri and encode into a 64x64 JPEG, and photoBitmap decodes them back
 * through an LRU cache.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.util.LruCache
import io.livekit.android.room.Room
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.util.concurrent.CancellationException
import javax.net.ssl.HttpsURLConnection
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CommRadioProfiles {
    /**
     * Whitelist used by parse: any other key becomes "initials". avatarText maps each key to what
     * is drawn.
     */
    val avatars = listOf("initials", "radio", "shield", "star")
    /**
     * Whitelist used by parse: any other value becomes the first entry.
     */
    val colors = listOf("#176B87", "#D7157C", "#176747", "#99600C", "#6653A3", "#267C86")
    /**
     * Keyed by the base64 string itself, so members with identical photos share one bitmap. With
     * the default sizeOf, 48 counts entries, not bytes.
     */
    private val images = object : LruCache<String, Bitmap>(48) {}
    private data class Owned(val clientId: String, val profile: Profile)
    /**
     * Written only by cache under its lock and read without a lock by watch, hence volatile.
     */
    @Volatile private var own: Owned? = null

    data class Profile(
        val callSign: String,
        val avatar: String = "initials",
        val color: String = colors[0],
        val photo: String? = null,
        val version: Int = 0,
        val deviceName: String = "",
    ) {
        /**
         * deviceName is left out, so it never reaches room metadata or the save body. A null photo
         * leaves the key out of the JSON.
         */
        fun displayJson(): JSONObject = JSONObject()
            .put("callSign", callSign)
            .put("avatar", avatar)
            .put("color", color)
            .put("photo", photo)
            .put("version", version)
        /**
         * Wraps the profile under "commProfile", the key fromMember reads back.
         */
        fun metadata(): String = JSONObject().put("commProfile", displayJson()).toString()
    }

    data class Member(
        val identity: String,
        val name: String,
        val metadata: String?,
        val speaking: Boolean = false,
    )

    // A cached profile with a newer version wins over an older one for the same client.
    @Synchronized
    private fun cache(clientId: String, p: Profile): Profile {
        val current = own
        /**
         * Example: own holds version 5 for this client and a reply with version 4 arrives, so
         * version 5 is kept and returned. Equal versions replace the cached profile.
         */
        if (current != null && current.clientId == clientId && current.profile.version > p.version) return current.profile
        own = Owned(clientId, p)
        return p
    }

    fun parse(data: JSONObject, fallback: String = "Radio"): Profile {
        // Control and format characters and <, > and & become spaces before trimming and cutting
        // to 40 chars. A blank result becomes "Radio" even when another fallback was given.
        val name = data.optString("callSign", fallback)
            .replace(Regex("[\\p{C}<>&]"), " ")
            .trim()
            .take(40)
            .ifBlank { "Radio" }
        val photo = data.optString("photo", "").takeIf {
            // 2732 is the base64 length of 2,048 bytes (683 groups of 4), the same limit
            // photoBitmap and encode use. Anything else yields no photo.
            it.length in 32..2732 && it.matches(Regex("[A-Za-z0-9+/]+={0,2}"))
        }
        return Profile(
            name,
            data.optString("avatar").takeIf { it in avatars } ?: "initials",
            data.optString("color").takeIf { it in colors } ?: colors[0],
            photo,
            data.optInt("version", 0),
            data.optString("deviceName", ""),
        )
    }

    fun fromMember(member: Member): Profile {
        // Name used when no profile can be read: the member name, or the identity when the name is
        // blank, cut to 40 chars.
        val fallback = member.name.ifBlank { member.identity }.take(40)
        return try {
            // Metadata over 7,000 chars is not parsed at all. This return leaves the function
            // directly.
            if ((member.metadata?.length ?: 0) > 7_000) return Profile(fallback)
            val root = JSONObject(member.metadata ?: "{}")
            // A missing commProfile object gives a default profile. Malformed JSON throws and ends
            // in the catch below.
            root.optJSONObject("commProfile")?.let { parse(it, fallback) } ?: Profile(fallback)
        } catch (_: Exception) {
            Profile(fallback)
        }
    }

    fun members(room: Room?): List<Member> =
        room?.remoteParticipants?.values?.map {
            // A missing identity or name becomes an empty string.
            Member(it.identity?.value.orEmpty(), it.name.orEmpty(), it.metadata, it.isSpeaking)
        } ?: emptyList()

    private fun post(c: Context, path: String, edit: JSONObject? = null): Pair<String, Profile> {
        // With no stored enrollment this throws COMM_ACTIVATION_REQUIRED before any connection is
        // opened.
        val e = CommEnrollmentStore(c).read() ?: error("COMM_ACTIVATION_REQUIRED")
        val conn = URL("https://profiles.example/api/v1/comm/profile" + path)
            .openConnection() as HttpsURLConnection
        return try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 12_000
            conn.readTimeout = 12_000
            // A redirect is not followed. Its 3xx code falls into the error branch below.
            conn.instanceFollowRedirects = false
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.setRequestProperty("Authorization", "Bearer ${e.clientToken}")
            val body = JSONObject().put("tenantId", e.tenantId).put("clientId", e.clientId)
            if (edit != null) body.put("edit", edit)
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = conn.responseCode
            // For non-2xx replies the error stream is read. If it is null, the empty string makes
            // JSONObject throw a JSONException rather than a profile error code.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // The body is capped at 64 KiB. A longer one makes readBytesLimit throw.
            val root = JSONObject(stream?.use { readBytesLimit(it, 65_536) }?.toString(Charsets.UTF_8) ?: "")
            if (code !in 200..299 || !root.optBoolean("success")) {
                // The server's code is passed on only if it is 1 to 80 uppercase letters, digits
                // or underscores. Otherwise the generic network code is thrown.
                val publicCode = root.optJSONObject("error")?.optString("code")
                    ?.takeIf { it.matches(Regex("[A-Z0-9_]{1,80}")) }
                    ?: "COMM_PROFILE_NETWORK_ERROR"
                error(publicCode)
            }
            // The reply gets the same sanitising as remote profiles, then goes through cache, so
            // an older version cannot replace a newer cached one.
            e.clientId to cache(e.clientId, parse(root.getJSONObject("data")))
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Both calls return the cached profile, which may be newer than the reply.
     */
    fun load(c: Context): Profile = post(c, "").second
    /**
     * expectedVersion carries the caller's version while the profile itself is sent without one.
     */
    fun save(c: Context, p: Profile): Profile = post(c, "/save", JSONObject().put("expectedVersion", p.version).put("profile", p.displayJson().apply { remove("version") })).second

    // Refreshes the own profile every 30 s and pushes it to the local participant when it differs.
    fun watch(c: Context, room: Room, scope: CoroutineScope): Job =
        scope.launch {
            // Enrollment is read once. Without one the job ends at once and pushes nothing.
            val e = withContext(Dispatchers.IO) { CommEnrollmentStore(c).read() } ?: return@launch
            var sent = ""
            var nextRead = 0L
            var sentAt = 0L
            while (isActive) {
                val now = SystemClock.elapsedRealtime()
                if (now >= nextRead) {
                    // Sync failures are only logged. The next read is still 30 s away.
                    // Cancellation is rethrown so the loop stops.
                    try { withContext(Dispatchers.IO) { post(c, "") } }
                    catch (ce: CancellationException) { throw ce }
                    catch (_: Exception) { Log.w("CommProfile", "PROFILE_SYNC_RETRY") }
                    nextRead = SystemClock.elapsedRealtime() + 30_000
                }
                // Acts only on a profile cached for the enrolled client, and only when the local
                // identity is "comm-" plus that client id.
                own?.takeIf { it.clientId == e.clientId }?.profile?.let { p ->
                    if (room.localParticipant.identity?.value == "comm-${e.clientId}") {
                        val metadata = p.metadata()
                        // Metadata is handled first. The name is only sent once metadata matches,
                        // so each tick sends at most one update.
                        val operation = when {
                            room.localParticipant.metadata != metadata -> "metadata:$metadata"
                            room.localParticipant.name != p.callSign -> "name:${p.callSign}"
                            else -> ""
                        }
                        // The same operation is only resent after 5 s.
                        if (operation.isNotEmpty() && (operation != sent || now - sentAt > 5_000)) {
                            try {
                                if (room.localParticipant.metadata != metadata) room.localParticipant.updateMetadata(metadata) else room.localParticipant.updateName(p.callSign)
                                sent = operation
                                sentAt = now
                            } catch (_: RuntimeException) {
                                Log.w("CommProfile", "PROFILE_LIVE_UPDATE_RETRY")
                            }
                        }
                    }
                }
                // One-second tick, which sets how soon changes in `own` are applied.
                delay(1_000)
            }
        }

    fun photoBitmap(p: Profile): Bitmap? {
        val b64 = p.photo ?: return null
        images[b64]?.let { return it }
        return try {
            val bytes = Base64.decode(b64, Base64.NO_WRAP)
            // Decoded data over 2,048 bytes is rejected before decoding the image.
            if (bytes.size > 2_048) return null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            // Each side must be 16 to 96 px, a range that includes encode's 64x64 output.
            if (bounds.outWidth !in 16..96 || bounds.outHeight !in 16..96) return null
            // Only successful decodes are cached, so a failing photo is decoded again on every
            // call.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.also { images.put(b64, it) }
        } catch (_: Exception) { null }
    }

    /**
     * Initials take the first code point of at most two words, uppercased, so "alpha bravo" gives
     * "AB" and surrogate pairs stay whole. A blank call sign gives "R".
     */
    fun avatarText(p: Profile): String = when (p.avatar) {
        "shield" -> "🛡"
        "star" -> "★"
        "radio" -> "📻"
        else -> p.callSign.trim()
            .split(Regex("\\s+"))
            .filter { it.isNotBlank() }
            .take(2)
            .joinToString("") { String(Character.toChars(Character.codePointAt(it, 0))).uppercase() }
            .ifBlank { "R" }
    }

    fun fromUri(c: Context, uri: Uri): String {
        // Input is capped at 12 MiB. A null stream throws COMM_PROFILE_PHOTO_READ.
        val raw = c.contentResolver.openInputStream(uri)?.use { readBytesLimit(it, 12 * 1024 * 1024) }
            ?: error("COMM_PROFILE_PHOTO_READ")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IllegalArgumentException("COMM_PROFILE_PHOTO_READ")
        var sample = 1
        // Example: 4000x3000 gives sample 8, decoding about 500x375, the first power of two with
        // both sides at most 512.
        while (bounds.outWidth / sample > 512 || bounds.outHeight / sample > 512) sample *= 2
        val decoded = BitmapFactory.decodeByteArray(raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: error("COMM_PROFILE_PHOTO_READ")
        // Unreadable EXIF data counts as normal orientation.
        val orientation = try { ExifInterface(raw.inputStream()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) } catch (_: Exception) { ExifInterface.ORIENTATION_NORMAL }
        // The decoded bitmap is recycled whether encoding succeeds or throws.
        return try { encode(decoded, orientation) } finally { decoded.recycle() }
    }

    fun encode(original: Bitmap, orientation: Int = ExifInterface.ORIENTATION_NORMAL): String {
        // Normal or unknown orientations leave the identity matrix.
        val upright = Matrix().apply { when (orientation) { ExifInterface.ORIENTATION_ROTATE_90 -> setRotate(90f); ExifInterface.ORIENTATION_ROTATE_180 -> setRotate(180f); ExifInterface.ORIENTATION_ROTATE_270 -> setRotate(270f); ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> setScale(-1f, 1f); ExifInterface.ORIENTATION_FLIP_VERTICAL -> setScale(1f, -1f); ExifInterface.ORIENTATION_TRANSPOSE -> { setRotate(90f); postScale(-1f, 1f) }; ExifInterface.ORIENTATION_TRANSVERSE -> { setRotate(270f); postScale(-1f, 1f) } } }
        val side = min(original.width, original.height)
        // Center crop to a square: for 500x375 the side is 375 and the x offset (500-375)/2 = 62.
        val crop = Bitmap.createBitmap(original, (original.width - side) / 2, (original.height - side) / 2, side, side)
        val scaled = Bitmap.createScaledBitmap(crop, 64, 64, true)
        // The 64x64 square is rotated after scaling, so it stays 64x64. EXIF values 2 to 8 are the
        // non-normal orientations.
        val rotated = if (orientation in 2..8) Bitmap.createBitmap(scaled, 0, 0, 64, 64, upright, true) else scaled
        // JPEG has no alpha, so transparent pixels are drawn onto white instead of turning black.
        val flattened = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE); Canvas(this).drawBitmap(rotated, 0f, 0f, null) }
        return try {
            // Lowers the JPEG quality until the photo fits into the metadata budget.
            for (quality in listOf(80, 65, 50, 35, 20, 10)) {
                val out = ByteArrayOutputStream()
                flattened.compress(Bitmap.CompressFormat.JPEG, quality, out)
                val data = out.toByteArray()
                // The first quality whose output is 32 to 2,048 bytes wins, matching what parse
                // and photoBitmap accept.
                if (data.size in 32..2_048) return Base64.encodeToString(data, Base64.NO_WRAP)
            }
            error("COMM_PROFILE_PHOTO_TOO_LARGE")
        } finally {
            // createBitmap can return its input unchanged, so duplicates are removed and the
            // caller's original is never recycled.
            listOf(crop, scaled, rotated, flattened).distinct().filterNot { it === original }.forEach { it.recycle() }
        }
    }

    private fun readBytesLimit(input: InputStream, max: Int): ByteArray = ByteArrayOutputStream().let { out ->
        val buffer = ByteArray(8_192); while (true) { val n = input.read(buffer); if (n < 0) break; if (out.size() + n > max) throw IllegalArgumentException("COMM_PROFILE_PHOTO_TOO_LARGE"); out.write(buffer, 0, n) }
        out.toByteArray()
    }
}
