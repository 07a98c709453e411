/*
 * Listens, from onCreate to onDestroy of the owning lifecycle, for the MSAL shared-device
 * broadcast announcing a current-account change and hands each one to MsalAccountChangedUseCase.
 * onCreate builds one receiver, stores it and registers it as exported through ContextUtils.
 * onDestroy unregisters it and clears the field so a later onCreate can register again. The use
 * case comes through a dagger Lazy, so it is created on the first matching broadcast and reused
 * after that.
 */
package com.seldezo.sso.msal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LifecycleOwner
import com.seldezo.core.Logger
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.util.ContextUtils
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Broadcast receiver for MSAL account changes in shared device mode.
 *
 * This component listens for `com.microsoft.identity.client.sharedmode.CURRENT_ACCOUNT_CHANGED`
 * broadcasts and delegates them to [MsalAccountChangedUseCase] for processing.
 */
@Singleton
class MsalAccountChangeBroadcastReceiver @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
    private val useCaseProvider: Lazy<MsalAccountChangedUseCase>
) : ServiceLifecycleObserver {

    companion object {
        private const val logPrefix = "(MSAL Broadcast)"

        /**
         * MSAL broadcast action for shared device mode account changes.
         */
        private const val ACCOUNT_CHANGED_BROADCAST_ACTION =
            "com.microsoft.identity.client.sharedmode.CURRENT_ACCOUNT_CHANGED"
    }

    /**
     * Set in onCreate and cleared in onDestroy; while it is set, further onCreate calls skip
     * registration.
     */
    private var accountChangeReceiver: BroadcastReceiver? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Prevent duplicate registration
        if (accountChangeReceiver != null) {
            logger.write("$logPrefix Already registered, skipping initialization")
            return
        }

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent or any other action is ignored.
                if (intent?.action == ACCOUNT_CHANGED_BROADCAST_ACTION) {
                    logger.write("$logPrefix Received MSAL account changed broadcast")
                    useCaseProvider.get().execute()
                }
            }
        }
        // Stored before the asynchronous registration starts, so an onCreate arriving meanwhile
        // already sees it and returns.
        accountChangeReceiver = receiver

        ContextUtils.registerExportedReceiverAsync(
            ctx = context,
            receiver = receiver,
            filter = IntentFilter(ACCOUNT_CHANGED_BROADCAST_ACTION),
            logger = logger
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Unregister BroadcastReceiver to prevent resource leaks
        accountChangeReceiver?.let { receiver ->
            ContextUtils.unregisterReceiver(context, receiver, logger)
        }
        // Cleared even when nothing was registered, leaving the object ready for a fresh onCreate.
        accountChangeReceiver = null
    }
}
