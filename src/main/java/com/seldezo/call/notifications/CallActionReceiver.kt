package com.seldezo.call.notifications

import android.content.Context
import android.content.Intent
import com.seldezo.call.CallManager
import com.seldezo.di.BackgroundScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the cancel and decline actions of the call notifications.
 */
@AndroidEntryPoint
class CallActionReceiver : Hilt_CallActionReceiver() {
    @Inject
    lateinit var callManager: CallManager

    @Inject
    @BackgroundScope
    lateinit var scope: CoroutineScope

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when (intent.action) {
            "com.seldezo.call.action.CANCEL" -> callManager.cancelInBackground()
            "com.seldezo.call.action.DECLINE" -> scope.launch { callManager.decline() }
        }
    }
}
