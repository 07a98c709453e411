package com.seldezo.call.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.seldezo.call.CallManager
import com.seldezo.call.CallState
import com.seldezo.call.ui.CallProfileImageWarmup
import com.seldezo.call.ui.InCallActivity
import com.seldezo.core.Logger
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Answers the ringing call from a notification's accept action, then opens the in-call screen.
 * It shows nothing itself.
 */
@AndroidEntryPoint
class CallAcceptTrampolineActivity : Hilt_CallAcceptTrampolineActivity() {
    @Inject
    lateinit var callManager: CallManager

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var profileImageWarmup: CallProfileImageWarmup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val peerName = intent.getStringExtra(EXTRA_PEER_NAME).orEmpty()
        lifecycleScope.launch {
            callManager.acceptCall()
            if (callManager.state.value is CallState.Active) {
                startActivity(InCallActivity.createIntent(this@CallAcceptTrampolineActivity, peerName))
            } else {
                logger.writeError("(VIDEO CALL) CallAcceptTrampolineActivity call not active after accept")
            }
            finish()
        }
    }

    companion object {
        private const val EXTRA_PEER_NAME = "peer_name"

        fun createIntent(context: Context, peerName: String): Intent =
            Intent(context, CallAcceptTrampolineActivity::class.java)
                .putExtra(EXTRA_PEER_NAME, peerName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }
}
