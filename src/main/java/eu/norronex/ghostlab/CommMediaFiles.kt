/*
 * Copies a user-picked content URI into an app cache folder, then checks and converts it into
 * media ready to send. copy streams the URI into a drafts file under a byte cap. prepare takes
 * that file and either re-encodes an image as a downscaled JPEG, deleting the input, or checks an
 * audio or video file's size, duration, container type and video track and returns the same file.
 * Files sit under cacheDir/comm-media/<type> with random UUID names, prune removes them after an
 * hour, and sha hashes a file. Failures surface as exceptions whose messages are error codes.
 */
package eu.norronex.ghostlab

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID

object CommMediaFiles {
    /**
     * Result of prepare; durationMs stays 0 for images and holds the extracted duration in
     * milliseconds for audio and video.
     */
    data class Prepared(val file: File, val kind: String, val mime: String, val durationMs: Long = 0L)

    private const val BUFFER_SIZE = 8192

    /**
     * Each call runs mkdirs so callers can write into the folder right away; the mkdirs result is
     * ignored.
     */
    fun folder(c: Context, type: String) = File(c.cacheDir, "comm-media/${type}").apply { mkdirs() }
    fun fresh(c: Context, type: String, suffix: String) = File(folder(c, type), "${UUID.randomUUID()}$suffix")

    // Removes cached media files older than one hour.
    fun prune(c: Context) = File(c.cacheDir, "comm-media")
        .walkTopDown()
        .filter { it.isFile && System.currentTimeMillis() - it.lastModified() > 3_600_000 }
        .forEach(File::delete)

    /**
     * Any failure, including the size cap or a null stream, deletes the partial file before
     * rethrowing, so only a complete copy is ever returned.
     */
    fun copy(c: Context, uri: Uri): File {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) throw IllegalArgumentException("MEDIA_INVALID_FILE")
        val f = fresh(c, "drafts", ".input")
        try {
            c.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(f).use { output ->
                    val b = ByteArray(BUFFER_SIZE)
                    var n = 0L
                    while (true) {
                        val r = input.read(b)
                        if (r < 0) break
                        n += r
                        // 20_971_520 is 20 MiB, and the check runs before the write, so at most 20
                        // MiB reaches disk: a source one byte larger fails on its last chunk.
                        if (n > 20_971_520) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
                        output.write(b, 0, r)
                    }
                }
            } ?: throw IllegalStateException("MEDIA_INVALID_FILE")
            return f
        } catch (e: Exception) { f.delete(); throw e }
    }

    fun prepare(c: Context, input: File, kind: String): Prepared {
        // Accepts 12 to 20_971_520 bytes inclusive, matching copy's cap, before any decoding is
        // attempted.
        if (input.length() !in 12L..< 20_971_521L) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
        if (kind == "image") {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(input.absolutePath, bounds)
            // The bounds-only pass reads just the header, and non-positive sizes mean it could not
            // be parsed. The product is a Long, so 8000×7000 = 56,000,000 is rejected without Int
            // overflow.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || bounds.outWidth.toLong() * bounds.outHeight > 48_000_000) {
                throw IllegalArgumentException("MEDIA_IMAGE_DIMENSIONS")
            }
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(input)) { decoder, info, _ ->
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                    // Scales so the longer side is at most 1600: 4000×3000 gives ratio 2.5 and
                    // target 1600×1200, while smaller images keep their size.
                    val ratio = maxOf(info.size.width, info.size.height) / 1600.0
                    if (ratio > 1.0) decoder.setTargetSize((info.size.width / ratio).toInt().coerceAtLeast(1), (info.size.height / ratio).toInt().coerceAtLeast(1))
                }
            } else {
                // Older platforms do not apply EXIF orientation while decoding, so it is applied by hand.
                val raw = CommMediaImages.decode(input)
                val orientation = ExifInterface(input.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val matrix = Matrix().apply {
                    when (orientation) {
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> setScale(-1f, 1f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> setRotate(180f)
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> setScale(1f, -1f)
                        ExifInterface.ORIENTATION_TRANSPOSE -> { setRotate(90f); postScale(-1f, 1f) }
                        ExifInterface.ORIENTATION_ROTATE_90 -> setRotate(90f)
                        ExifInterface.ORIENTATION_TRANSVERSE -> { setRotate(270f); postScale(-1f, 1f) }
                        ExifInterface.ORIENTATION_ROTATE_270 -> setRotate(270f)
                    }
                }
                // Normal or unknown orientation leaves the matrix identity, so the decoded bitmap
                // is reused; otherwise the rotated copy replaces it and the source is recycled
                // only if a new object came back.
                if (matrix.isIdentity) raw else Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, matrix, true).also { if (it !== raw) raw.recycle() }
            }
            val out = fresh(c, "drafts", ".jpg")
            try {
                FileOutputStream(out).use { if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it)) throw IllegalStateException("MEDIA_INVALID_FILE") }
                // 4_194_304 is 4 MiB; the catch deletes an oversize JPEG. The finally block
                // recycles the bitmap and deletes the input on every path, so the drafts copy is
                // gone afterwards.
                if (out.length() > 4_194_304) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
                return Prepared(out, kind, "image/jpeg")
            } catch (e: Exception) { out.delete(); throw e } finally { bitmap.recycle(); input.delete() }
        }
        if (kind != "audio" && kind != "video") throw IllegalArgumentException("MEDIA_UNSUPPORTED_FORMAT")
        // Audio is capped at 5 MiB and video at 20 MiB, on top of the shared check above.
        val max = if (kind == "audio") 5L * 1024 * 1024 else 20L * 1024 * 1024
        if (input.length() > max) throw IllegalArgumentException("MEDIA_SIZE_LIMIT")
        val r = MediaMetadataRetriever()
        try {
            r.setDataSource(input.absolutePath)
            val d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: throw IllegalStateException("MEDIA_INVALID_FILE")
            // Milliseconds from 100 up to 120500 for audio or 30500 for video, which is two
            // minutes or 30 seconds plus 500 ms.
            if (d !in 100..(if (kind == "audio") 120500L else 30500L)) throw IllegalArgumentException("MEDIA_DURATION_LIMIT")
            val mime = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE).orEmpty()
            // Both MIME types are accepted for either kind; the returned MIME type follows kind,
            // not the detected value.
            if (mime !in listOf("audio/mp4", "video/mp4")) throw IllegalArgumentException("MEDIA_UNSUPPORTED_FORMAT")
            if (kind == "video" && r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != "yes") throw IllegalArgumentException("MEDIA_INVALID_FILE")
            // Unlike an image, the input file is returned as is and not deleted; the finally block
            // releases the retriever.
            return Prepared(input, kind, if (kind == "audio") "audio/mp4" else "video/mp4", d)
        } finally { r.release() }
    }

    /**
     * Streams the file in 8 KiB chunks and writes each digest byte as two lowercase hex digits,
     * giving 64 characters.
     */
    fun sha(f: File): String { val d = MessageDigest.getInstance("SHA-256"); f.inputStream().use { val b = ByteArray(BUFFER_SIZE); while (true) { val n = it.read(b); if (n < 0) break; d.update(b, 0, n) } }; return d.digest().joinToString("") { "%02x".format(it) } }
}
