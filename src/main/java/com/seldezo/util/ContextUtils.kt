/*
 * Gives one call per PackageManager query and receiver operation that works across API levels.
 * Each version split uses the flags-object overload on Android 13 and newer and the deprecated
 * int-flag overload below it. All receiver registrations pass through the private
 * registerReceiver, which logs failures and returns null instead of throwing. The async variant
 * runs that registration in a coroutine and passes the resulting intent to its callback.
 */
package com.seldezo.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import androidx.core.content.ContextCompat
import com.seldezo.core.BroadcastRegisterListener
import com.seldezo.core.Logger
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.launch

@Suppress("ktlint:standard:function-naming")
object ContextUtils {
    @JvmStatic
    fun getApplicationInfo(context: Context, packageName: String = context.packageName, flags: Int = 0): ApplicationInfo? {
        // Any lookup error, such as an unknown package name, makes the result null.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.ApplicationInfoFlags.of(flags.toLong()),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getApplicationInfo(packageName, flags)
            }
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun getPackageInfo(context: Context, packageName: String = context.packageName, flags: Int = 0): PackageInfo? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(flags.toLong()),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(packageName, flags)
            }
        } catch (_: Exception) {
            null
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    @JvmStatic
    fun queryIntentActivities(context: Context, intent: Intent, flags: Int = 0): List<ResolveInfo> {
        // Unlike the info lookups, errors here are not caught and reach the caller.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(flags.toLong()),
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.queryIntentActivities(intent, flags)
        }
    }

    @JvmStatic
    fun registerExportedReceiver(ctx: Context, receiver: BroadcastReceiver?, filter: IntentFilter, logger: Logger): Intent? {
        // Returns the current sticky intent matching the filter, or null when there is none or
        // registration failed.
        return registerReceiver(ctx, receiver, filter, logger, ContextCompat.RECEIVER_EXPORTED)
    }

    @JvmStatic
    @JvmOverloads
    fun registerExportedReceiverAsync(
        ctx: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        logger: Logger,
        onComplete: ((Intent?) -> Unit)? = null,
    ) {
        // Registration runs in a coroutine from ScopeHelper.iO(), so onComplete is invoked from
        // that coroutine and not on the caller's stack.
        ScopeHelper.iO().launch {
            val intent = registerReceiver(ctx, receiver, filter, logger, ContextCompat.RECEIVER_EXPORTED)
            onComplete?.invoke(intent)
        }
    }

    /**
     * A null result covers both a failed registration and no sticky intent, and callers cannot
     * tell these apart.
     */
    private fun registerReceiver(ctx: Context, receiver: BroadcastReceiver?, filter: IntentFilter, logger: Logger, flags: Int): Intent? {
        return try {
            ContextCompat.registerReceiver(ctx, receiver, filter, flags)
        } catch (t: Throwable) {
            logger.writeError("(RECEIVER) Error registering receiver", t)
            null
        }
    }

    @JvmStatic
    fun registerUnexportedReceiver(ctx: Context, receiver: BroadcastReceiver?, filter: IntentFilter, logger: Logger): Intent? {
        // Not-exported receivers only get broadcasts sent from within the app or the system.
        return registerReceiver(ctx, receiver, filter, logger, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @JvmStatic
    fun unregisterReceiver(ctx: Context, receiver: BroadcastReceiver, logger: Logger) {
        // A failure, such as a receiver that was never registered, is logged and, if the
        // application context is a BroadcastRegisterListener, reported to it.
        try {
            ctx.unregisterReceiver(receiver)
        } catch (t: Throwable) {
            logger.writeError("(RECEIVER) Error unregistering receiver", t)
            (ctx.applicationContext as? BroadcastRegisterListener)?.unregisterReceiverError(receiver)
        }
    }
}
