package com.seldezo.ui

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shown for a moment over other apps so that the app counts as in the foreground, which lets the
 * client service make itself a foreground service (Android 12 and later forbid that from the
 * background). The service is started again while this shows, then the activity closes.
 */
@AndroidEntryPoint
class ServiceForegroundingOverlayActivity : Hilt_ServiceForegroundingOverlayActivity() {

    override fun shouldTrackForeground(): Boolean = true

    override fun shouldRegisterCloseReceiver(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
    }

    override fun onResume() {
        super.onResume()
        _svcWrapper.start(this, intent.getBooleanExtra(Svc.EXTRA_DISABLE_AUTO_SIGN_IN, false))
        // The activity stays a little while, so the service is made foreground while the app is
        // still in the foreground.
        _uiRunner.post({ if (!isFinishing) finish() }, FINISH_DELAY_MS)
    }

    private companion object {
        const val FINISH_DELAY_MS = 1000L
    }
}
