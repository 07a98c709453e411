/*
 * Keeps a JSON-lines event log in app storage, capped at 400 rows, with the full file text cached
 * in memory. append builds each row on the caller's thread and queues a rewrite of the whole file,
 * clear and snapshot use the same single-thread queue, so all file work runs in the order it was
 * submitted. pending counts queued jobs and lastError holds the most recent failure. snapshot
 * hands its result back on the main thread.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AtomicFile
import android.util.Log

import org.json.JSONObject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

internal object GhostButtonLog {

    private const val MAX_ROWS = 400
    /**
     * One thread makes each read-trim-write finish before the next starts, so two appends cannot
     * both read the old text and lose a row.
     */
    private val writer = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Raised before a job is queued and lowered in finally, so it counts failed jobs out as well.
     */
    private val pending = AtomicInteger()
    /**
     * Default session for rows, fixed for the life of the process.
     */
    private val diagnosticSession = "ui-${UUID.randomUUID()}"

    @Volatile
    var lastError: String? = null
        private set

    val pendingWrites: Int
        get() = pending.get()

    @Volatile
    private var cache: String? = null

    private fun file(context: Context): AtomicFile =
        AtomicFile(File(context.filesDir, "ghost-button-events.jsonl"))

    /**
     * Loads the file once under the lock; later reads return the cached text, which write keeps
     * current.
     */
    fun read(context: Context): String = cache ?: synchronized(this) {
        cache ?: run {
            val file = file(context)
            // The backup check lets text left by an interrupted AtomicFile write still be read;
            // with neither file present the log is an empty string.
            val value = if (file.baseFile.exists() || File(file.baseFile.path + ".bak").exists()) {
                file.openRead().bufferedReader().use { it.readText() }
            } else ""
            cache = value
            value
        }
    }

    fun append(
        context: Context,
        kind: String,
        detail: String,
        session: String = diagnosticSession,
        metadata: JSONObject? = null,
        receipt: GhostReceipt = GhostButtonDiagnostics.receipt(context)
    ) {
        // Build the row now; the write runs on the background queue.
        val row = JSONObject().apply {
            put("schema", 2)
            put(
                "receivedAt",
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
                    .format(Date(receipt.wallMs))
            )
            put("wallMs", receipt.wallMs)
            put("elapsedMs", receipt.elapsedMs)
            put("uptimeMs", receipt.uptimeMs)
            put("session", session)
            put("kind", kind)
            put("detail", detail)
            put("screenOn", receipt.screenOn)
            put("locked", receipt.locked)
            put("deviceIdle", receipt.idle)
            put("powerSave", receipt.powerSave)
            put("testScreenResumed", GhostButtonDiagnostics.testScreenResumed)
            metadata?.let { put("diagnostics", it) }
        }.toString()

        // Only the application context is captured by the queued work, which may run after the
        // caller is gone.
        val appContext = context.applicationContext
        enqueue {
            // Example: with 400 rows stored, the oldest is dropped, leaving 399 plus the new row.
            val rows = read(appContext).lineSequence()
                .filter { it.isNotBlank() }
                .toList()
                .takeLast(MAX_ROWS - 1)
            write(appContext, (rows + row).joinToString("\n", postfix = "\n"))
        }
    }

    fun clear(context: Context) {
        val appContext = context.applicationContext
        enqueue { write(appContext, "") }
    }

    /**
     * Writes MARK before DEVICE, so a latest-test snapshot, which starts at the last MARK,
     * includes the device row.
     */
    fun newTest(context: Context) {
        val id = UUID.randomUUID().toString().take(8)
        append(context, "MARK", "NEW_TEST id=$id; compare physical hold with reported events")
        append(
            context,
            "DEVICE",
            "Diagnostic environment",
            metadata = GhostButtonDiagnostics.device()
        )
    }

    fun snapshot(context: Context, latestTest: Boolean, callback: (String?, String?) -> Unit) {
        val appContext = context.applicationContext
        // Queued behind all earlier writes, so the snapshot includes every append made before it.
        writer.execute {
            try {
                val lines = read(appContext).lineSequence()
                    .filter { it.isNotBlank() }
                    .toList()
                val start = if (latestTest) {
                    // With no MARK row, -1 becomes 0 and the whole log is returned; a line that is
                    // not valid JSON throws and reaches the error callback.
                    lines.indexOfLast { JSONObject(it).optString("kind") == "MARK" }
                        .coerceAtLeast(0)
                } else 0
                val output = lines.drop(start).joinToString(
                    "\n",
                    postfix = if (lines.isEmpty()) "" else "\n"
                )
                main.post { callback(output, null) }
            } catch (error: Exception) {
                main.post { callback(null, error.message ?: "Snapshot failed") }
            }
        }
    }

    private fun enqueue(work: () -> Unit) {
        pending.incrementAndGet()
        writer.execute {
            try {
                work()
            } catch (error: Exception) {
                lastError = error.message ?: error.javaClass.simpleName
                Log.e("GhostButtonLog", "Persistent log write failed", error)
            } finally {
                pending.decrementAndGet()
            }
        }
    }

    /**
     * Holds the same lock as read's first load, so a load cannot overwrite a newer cache.
     */
    private fun write(context: Context, value: String) = synchronized(this) {
        val file = file(context)
        val stream = file.startWrite()
        try {
            stream.write(value.toByteArray(Charsets.UTF_8))
            file.finishWrite(stream)
            // The cache changes only after finishWrite succeeds, so it matches the file on disk.
            cache = value
        } catch (error: Exception) {
            file.failWrite(stream)
            throw error  // final location left untouched; caller records it
        }
    }
}
