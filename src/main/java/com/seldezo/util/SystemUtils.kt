/*
 * Builds user-agent strings and answers device and screen questions from Build fields, package
 * info, system services and the resource configuration. getManufacturer and getModel supply the
 * device text. getPlatform and the is-checks compare upper-cased copies of that text, so when the
 * manufacturer lookup fails they all see the fallback text instead. The companion holds one piece
 * of shared state: a cached app version and a flag, filled by the first getAppVersion call and
 * reused after that.
 */
package com.seldezo.util

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager

class SystemUtils {
    companion object {
        /**
         * These two have no initializer here; the init block at the end of the companion assigns
         * them. triedVersion turns true after the first lookup whether or not a name was found.
         */
        private var triedVersion: Boolean
        private var version: String

        @JvmStatic
        fun createAccountSpecificUserAgent(isMesh: Boolean): String {
            // App version and device details are left out. For example, isMesh true on a device
            // where getPlatform falls through gives "ChatterboxWork/Android".
            val prefix = if (isMesh) "ChatterboxWork" else "Chatterbox"
            return "$prefix/${getPlatform()}"
        }

        @JvmStatic
        fun createUserAgent(context: Context, appName: String): String {
            val appVersion = this.getAppVersion(context)
            val platformName = this.getPlatform()
            val osVersion = Build.VERSION.RELEASE
            val manufacturer = this.getManufacturer()
            val model = this.getModel()

            // Example: appName "App", version "2.1", release "14", a failed manufacturer lookup
            // and model "X1" give "App/2.1 (Android 14; Unknown manufacturer X1)".
            return "$appName/$appVersion ($platformName $osVersion; $manufacturer $model)"
        }

        @JvmStatic
        fun getAppVersion(context: Context): String {
            // The lookup runs once per process. The flag is set even when no package info or
            // versionName is found, so that failure is never retried and the "1.0" from init is
            // returned from then on.
            if (!triedVersion) {
                val packageInfo = ContextUtils.getPackageInfo(context)

                if (packageInfo != null) {
                    val packageVersion = packageInfo.versionName
                    if (packageVersion != null) {
                        version = packageVersion
                    }
                }

                triedVersion = true
            }

            return version
        }

        @JvmStatic
        fun getColloquialDeviceName(): String {
            val manufacturer = this.getManufacturer()
            val model = this.getModel()
            return "$manufacturer $model"
        }

        @JvmStatic
        fun getManufacturer(): String {
            // MANUFACTURER is read by reflection. A missing field, a non-String value (the safe
            // cast gives null) or an empty value all fall through to the fallback text, which
            // every is-check below then compares against.
            try {
                val field = Build::class.java.getField("MANUFACTURER")
                val value = field.get(null) as? String

                if (!value.isNullOrEmpty()) {
                    return value
                }
            } catch (ignored: Exception ) {   }

            return "Unknown manufacturer"
        }

        @JvmStatic
        fun getModel(): String {
            val model = Build.MODEL
            // A null model becomes an empty string; otherwise surrounding whitespace is trimmed.
            return if (model != null) model.trim() else ""
        }

        @JvmStatic
        fun getOsVersion(): String {
            return Build.VERSION.RELEASE
        }

        @JvmStatic
        fun getPlatform(): String {
            // The checks run in order, BB10 and then NokiaX; any other device reports "Android".
            if (isBlackberry()) {
                return "BB10"
            }

            return if (isNokiaX()) {
                "NokiaX"
            } else "Android"
        }

        @JvmStatic
        fun getTargetSdkVersion(context: Context): Int {
            val applicationInfo = ContextUtils.getApplicationInfo(context)
            // Falls back to 30 when ContextUtils gives no application info.
            return applicationInfo?.targetSdkVersion ?: 30
        }

        @JvmStatic
        fun isAmazonKindle(): Boolean {
            val manufacturer = this.getManufacturer().uppercase()
            // This is a prefix match, so any manufacturer starting with AMAZON in any case counts.
            // isBlackberry instead needs the whole upper-cased name to equal RIM.
            return manufacturer.startsWith("AMAZON")
        }

        @JvmStatic
        fun isBlackberry(): Boolean {
            val manufacturer = this.getManufacturer().uppercase()
            return manufacturer == "RIM"
        }

        @JvmStatic
        fun isDeviceInteractive(context: Context): Boolean {
            val powerManager = context.getSystemService("power") as? PowerManager
            // A missing service, or one that is not a PowerManager, gives false.
            return powerManager?.isInteractive ?: false
        }

        @JvmStatic
        fun isDeviceLocked(context: Context): Boolean {
            val keyguardManager = context.getSystemService("keyguard") as? KeyguardManager
            // Unlike isDeviceInteractive, an unavailable KeyguardManager counts as locked.
            return keyguardManager?.isDeviceLocked ?: true
        }

        @JvmStatic
        fun isNokiaX(): Boolean {
            val manufacturer = this.getManufacturer().uppercase()
            val model = this.getModel().uppercase()
            // The manufacturer must equal NOKIA exactly, while the model only has to contain
            // NOKIA_X; both are compared upper-cased.
            return "NOKIA" == manufacturer && model.contains("NOKIA_X")
        }

        @JvmStatic
        fun isScreenLarge(context: Context): Boolean {
            // Keeps the low four bits of screenLayout. For example, 0x13 and 15 is 3, which counts
            // as large, as does 4.
            val screenSize = context.resources.configuration.screenLayout and 15
            return screenSize == 3 || screenSize == 4
        }

        @JvmStatic
        fun isScreenSmall(context: Context): Boolean {
            val screenSize = context.resources.configuration.screenLayout and 15
            // Uses the same masking as isScreenLarge, but only a masked 1 counts, so a masked 0 is
            // neither small nor large.
            return screenSize == 1
        }

        @JvmStatic
        fun supportOrientationLock(): Boolean {
            return Build.VERSION.SDK_INT <= 35
        }

        /**
         * Sets the starting values of the cache; they hold until getAppVersion first finds a
         * versionName.
         */
        init {
            this.version = "1.0"
            this.triedVersion = false
        }
    }
}
