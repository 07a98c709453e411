package com.seldezo.util

import android.os.Build
import android.os.StrictMode

object TestUtils {
    /**
     * True when the app runs under an instrumented (Espresso) test.
     */
    @JvmStatic
    fun testing(): Boolean = try {
        Class.forName("androidx.test.espresso.Espresso")
        true
    } catch (_: Throwable) {
        false
    }

    @JvmStatic
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"

    /**
     * Under tests, disk and network access on the main thread and leaks are logged.
     */
    @JvmStatic
    fun setStrictMode() {
        if (!testing()) {
            return
        }
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build())
    }
}
