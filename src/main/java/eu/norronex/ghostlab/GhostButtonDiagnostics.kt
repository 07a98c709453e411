/*
 * Records device state and describes broadcast Intents and KeyEvents as JSON for the ghost-button
 * log. receipt samples three clocks plus screen, lock, idle and power-save state in one call, and
 * keyEvent and broadcast take that receipt so event times can be set against the moment of
 * receipt. broadcast reads extras through bundle and typed, which call each other for nested
 * bundles and share one ExtraBudget. testScreenResumed is shared state copied into every broadcast
 * record and every log row.
 */
package eu.norronex.ghostlab

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.view.KeyEvent

import org.json.JSONArray
import org.json.JSONObject

import java.util.TimeZone

import kotlin.math.abs

internal object GhostButtonDiagnostics {

    /**
     * Volatile so a write on one thread is seen by the log's background writer and by broadcast
     * callers on other threads.
     */
    @Volatile
    var testScreenResumed: Boolean = false

    /**
     * The three clocks are read back to back, so a row can be lined up with wall time and with the
     * uptime base that KeyEvent timestamps use.
     */
    fun receipt(context: Context): GhostReceipt {
        val wall = System.currentTimeMillis()
        val elapsed = SystemClock.elapsedRealtime()
        val uptime = SystemClock.uptimeMillis()
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        return GhostReceipt(
            wallMs = wall,
            elapsedMs = elapsed,
            uptimeMs = uptime,
            screenOn = power.isInteractive,
            locked = keyguard.isDeviceLocked,
            idle = power.isDeviceIdleMode,
            powerSave = power.isPowerSaveMode
        )
    }

    fun device(): JSONObject = JSONObject().apply {
        put("manufacturer", Build.MANUFACTURER)
        put("model", Build.MODEL)
        put("android", Build.VERSION.RELEASE)
        put("api", Build.VERSION.SDK_INT)
        put("buildId", Build.ID)
        put("timeZone", TimeZone.getDefault().id)
        put("appDiagnosticVersion", "0.4")
        put("timeBasis", "Receipt clocks; KeyEvent times use uptime only; vendor numeric extras are uninterpreted")
    }

    fun broadcast(intent: Intent, receipt: GhostReceipt): JSONObject {
        // Uptime at entry, so inspectionMs reports how long reading the extras took.
        val startedAt = SystemClock.uptimeMillis()
        return JSONObject().apply {
            put("flags", intent.flags)
            put("targetPackage", intent.`package` ?: JSONObject.NULL)
            put("targetComponent", intent.component?.flattenToShortString() ?: JSONObject.NULL)
            put("categories", JSONArray(intent.categories?.sorted().orEmpty()))
            put("testScreenResumed", testScreenResumed)

            // A failure while reading extras is recorded by exception class only, so flags,
            // package and categories are still written; hasExtras is then absent.
            try {
                val extras = intent.extras
                // A fresh budget per broadcast caps all extras of one intent at 32 values, nested
                // bundles included.
                put("extras", extras?.let { bundle(it, receipt, depth = 0, ExtraBudget()) }
                    ?: JSONObject())
                put("hasExtras", extras?.isEmpty == false)
            } catch (error: Exception) {
                put("extrasReadError", error.javaClass.simpleName)
            }

            put("inspectionMs", SystemClock.uptimeMillis() - startedAt)
        }
    }

    fun keyEvent(event: KeyEvent, receipt: GhostReceipt): JSONObject = JSONObject().apply {
        put("keyCode", event.keyCode)
        put("keyName", KeyEvent.keyCodeToString(event.keyCode))
        put("scanCode", event.scanCode)
        put("action", event.action)
        put("actionName", when (event.action) {
            KeyEvent.ACTION_DOWN -> "ACTION_DOWN"
            KeyEvent.ACTION_UP -> "ACTION_UP"
            KeyEvent.ACTION_MULTIPLE -> "ACTION_MULTIPLE"
            else -> "UNKNOWN_${event.action}"
        })
        put("repeatCount", event.repeatCount)
        put("flags", event.flags)
        put("deviceId", event.deviceId)
        put("source", event.source)
        put("isLongPress", event.isLongPress)
        put("isCanceled", event.isCanceled)
        put("downTimeUptimeMs", event.downTime)
        put("eventTimeUptimeMs", event.eventTime)
        // Example: downTime 1000 and eventTime 1450 give 450; an eventTime earlier than downTime
        // gives null, not a negative hold.
        put(
            "reportedHoldUptimeMs",
            if (event.eventTime >= event.downTime) event.eventTime - event.downTime
            else JSONObject.NULL
        )
        // Example: receipt uptime 5020 and eventTime 5000 give 20; a receipt taken before the
        // event gives null.
        put(
            "deliveryDelayUptimeMs",
            if (receipt.uptimeMs >= event.eventTime) receipt.uptimeMs - event.eventTime
            else JSONObject.NULL
        )
        put("timeBasis", "Android KeyEvent uptimeMillis; never compare directly with elapsedRealtime")
    }

    private fun bundle(
        value: Bundle,
        receipt: GhostReceipt,
        depth: Int,
        budget: ExtraBudget
    ): JSONObject {
        // Sorting makes key order, and which keys fall past the limits, the same on every run.
        val keys = value.keySet().sorted()
        return JSONObject().apply {
            put("totalKeys", keys.size)
            val values = JSONObject()
            // At most 24 keys per bundle; once the shared budget reaches zero, the remaining keys
            // are skipped but the loop still runs to the end.
            keys.take(24).forEach { key ->
                if (budget.remaining <= 0) return@forEach
                budget.remaining--
                values.put(
                    key.take(160),
                    try {
                        // One unreadable value becomes a readError entry, so the other keys are
                        // still recorded.
                        typed(value.get(key), receipt, depth, budget)
                    } catch (error: Exception) {
                        JSONObject().put("readError", error.javaClass.simpleName)
                    }
                )
            }
            put("values", values)
            // Example: 30 keys with enough budget write 24 values, so omittedKeys is 6.
            put("omittedKeys", keys.size - values.length())
        }
    }

    private fun typed(
        value: Any?,
        receipt: GhostReceipt,
        depth: Int,
        budget: ExtraBudget
    ): JSONObject = JSONObject().apply {
        // The class name is recorded even when the value itself is omitted.
        put("type", value?.javaClass?.name ?: "null")
        when (value) {
            null -> put("value", JSONObject.NULL)
            is KeyEvent -> put("value", keyEvent(value, receipt))
            is Boolean, is Byte, is Short, is Int, is Long -> put("value", value)

            is Float -> put(
                "value",
                if (abs(value) <= Float.MAX_VALUE) value
                else value.toString()
            )

            is Double -> put(
                "value",
                if (abs(value) <= Double.MAX_VALUE) value else value.toString()
            )

            is CharSequence -> {
                // Text is cut to 384 characters; truncated says whether anything was dropped.
                put("value", value.toString().take(384))
                put("truncated", value.length > 384)
            }

            is Bundle -> {
                // broadcast starts at depth 0, so bundles at depths 0, 1 and 2 are expanded and a
                // fourth nested level is omitted.
                if (depth < 2) put("value", bundle(value, receipt, depth + 1, budget))
                else put("omitted", "nested bundle depth limit")
            }

            is IntArray -> {
                // Arrays keep their first 16 items; totalItems gives the real length.
                put("value", JSONArray(value.take(16)))
                put("totalItems", value.size)
            }

            is LongArray -> {
                put("value", JSONArray(value.take(16)))
                put("totalItems", value.size)
            }

            is ByteArray -> {
                // Masking shows bytes as 0 to 255, so -1 is written as 255.
                put("value", JSONArray(value.take(16).map { it.toInt() and 0xff }))
                put("totalItems", value.size)
            }

            else -> put("omitted", "uninterpreted extra type")
        }
    }

    /**
     * Passed by reference through the recursion, so every nested level draws from the same count.
     */
    private class ExtraBudget(var remaining: Int = 32)
}
