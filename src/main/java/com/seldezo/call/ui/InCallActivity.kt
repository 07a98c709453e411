/*
 * Shows the in-call screen in Compose. The peer's name comes from an intent extra. The screen
 * redraws as the call manager's state changes and is themed light or dark from the current
 * context. Hangup launches endCallSuspend in the activity's lifecycle scope. Dismissing
 * acknowledges the ended call and then finishes the activity. createIntent builds the launching
 * Intent with NEW_TASK and CLEAR_TOP.
 */
package com.seldezo.call.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.seldezo.call.CallManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class InCallActivity : Hilt_InCallActivity() {

    @Inject lateinit var callManager: CallManager
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var languageManager: LanguageManager

    private var peerName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyguardBypass(this)
        // A missing extra leaves an empty name, which getCallDisplayName gets along with the
        // contact from the call state.
        peerName = intent.getStringExtra(EXTRA_PEER_NAME) ?: ""
        setContent {
            val lightTheme = ThemeHelper.isLightTheme(LocalContext.current)
            AppTheme(lightTheme) {
                // The flow is collected only while the activity is at least STARTED, and each new
                // state recomposes the screen.
                val state = callManager.state.collectAsStateWithLifecycle().value
                val peerDisplayName = getCallDisplayName(peerName, state.getCallContact(), state)
                val hangupText = languageManager.optString("call_hangup")
                InCallScreen(
                    peerDisplayName,
                    state,
                    "Connected (stub media)",
                    hangupText,
                    imageLoader,
                    {
                        // The suspend call runs in lifecycleScope, so it is cancelled if the
                        // activity is destroyed.
                        lifecycleScope.launch {
                            endCallSuspend()
                        }
                    },
                    {
                        // The end is acknowledged before finish.
                        callManager.acknowledgeEnded()
                        finish()
                    }
                )
            }
        }
    }

    companion object {
        private const val EXTRA_PEER_NAME = "peer_name"

        fun createIntent(context: Context, peerName: String): Intent {
            return Intent(context, InCallActivity::class.java).apply {
                putExtra(EXTRA_PEER_NAME, peerName)
                // NEW_TASK lets a non-Activity context start this screen; CLEAR_TOP removes
                // activities above an existing instance in the task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
