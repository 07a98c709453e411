package com.seldezo.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.seldezo.core.Logger

/**
 * See ContextUtils.registerExportedReceiverAsync.
 */
fun Context.registerExportedReceiverAsync(
    receiver: BroadcastReceiver?,
    filter: IntentFilter,
    logger: Logger,
    onComplete: ((Intent?) -> Unit)? = null,
) = ContextUtils.registerExportedReceiverAsync(this, receiver, filter, logger, onComplete)

/**
 * See ContextUtils.unregisterReceiver.
 */
fun Context.unregisterReceiver(receiver: BroadcastReceiver, logger: Logger) =
    ContextUtils.unregisterReceiver(this, receiver, logger)
