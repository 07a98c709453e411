/*
 * Reads the device's battery status once and hands it back through a callback instead of a return
 * value. The companion's getBatteryState registers a null receiver for the battery-changed
 * broadcast through ContextUtils on a background coroutine. It wraps the returned intent's status,
 * level and scale extras in a BatteryState. The getters then turn those raw extras into charging
 * flags and a percentage.
 */
package com.seldezo.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.seldezo.core.Logger

class BatteryState private constructor(val status: Int, val level: Int, val scale: Int) {

    /**
     * A full battery is counted as charging along with the charging status.
     */
    val charging: Boolean
        get() = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

    val chargingUnknown: Boolean
        get() = status == BatteryManager.BATTERY_STATUS_UNKNOWN

    /**
     * Level as a rounded percentage of scale, e.g. level 45 with scale 50 gives 45 * 100.0 / 50 =
     * 90.
     */
    val scaledLevel: Int
        get() = Math.round(level * 100.0 / scale).toInt()

    companion object {
        // Returns the result asynchronously.
        // The callback will return `null` if could not get the battery state.
        @JvmStatic
        fun getBatteryState(context: Context, logger: Logger, onComplete: (BatteryState?) -> Unit) {
            // With a null receiver, Android registers nothing and only returns the current sticky
            // battery intent, if there is one.
            ContextUtils.registerExportedReceiverAsync(
                context, null, IntentFilter(Intent.ACTION_BATTERY_CHANGED), logger,
            ) { intent ->
                val state = intent?.let {
                    BatteryState(
                        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1),
                        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                    )
                }
                onComplete(state)
            }
        }
    }
}
