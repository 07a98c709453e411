package com.seldezo.platform

import android.util.Log

/**
 * Debug output of the log: lines go to the system log.
 */
object Debug {
    private const val TAG = "Seldezo"

    @JvmStatic
    fun print(line: String) {
        Log.d(TAG, line)
    }
}
