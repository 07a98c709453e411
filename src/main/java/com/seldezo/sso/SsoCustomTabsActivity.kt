/*
 * Opens the SSO URL from its intent in a custom tab and reports the outcome to
 * SsoCustomTabsController, choosing the authenticate or unauthenticate callbacks by the intent's
 * type extra. The first onResume starts navigation. A later onResume reports a user cancellation,
 * or only finishes if a failure was already reported. The failureReported flag is set before each
 * failure report and checked before each new one.
 */
package com.seldezo.sso

import android.content.Intent
import android.os.Bundle
import com.seldezo.customtabs.CustomTabs
import com.seldezo.customtabs.CustomTabsError
import com.seldezo.customtabs.CustomTabsEvents
import com.seldezo.util.StringUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
open class SsoCustomTabsActivity : Hilt_SsoCustomTabsActivity() {

    @Inject
    lateinit var customTabs: CustomTabs

    @Inject
    lateinit var ssoCustomTabsController: SsoCustomTabsController

    override fun isTransparent(): Boolean = false

    /**
     * Ignores the requested resId and always applies the Invisible style.
     */
    override fun setTheme(resId: Int) {
        super.setTheme(com.seldezo.core.R.style.Invisible)
    }

    /**
     * Defaults to Authenticate until an intent is handled; the load-success and failure callbacks
     * read it to pick the controller method.
     */
    private var type: SsoCustomTabsType = SsoCustomTabsType.Authenticate

    /**
     * False only until the first onResume, which separates the launch from later returns to this
     * activity.
     */
    private var started = false

    private var failureReported = false

    /**
     * Lives from onCreate to onDestroy on the main thread; once it is nulled, reportUserCanceled
     * launches nothing.
     */
    private var scope: CoroutineScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope = CoroutineScope(Dispatchers.Main)
    }

    override fun onDestroy() {
        super.onDestroy()
        customTabs.release()
        scope?.cancel()
        scope = null
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        handleIntent(newIntent)
    }

    override fun onResume() {
        super.onResume()
        updateActivityState()
        // Resumes after the first never reopen the URL.
        if (started) {
            if (!failureReported) {
                reportUserCanceled()
                return
            } else {
                finish()
                return
            }
        } else {
            started = true
            handleIntent(intent)
        }
    }

    // Reports a user cancellation after a short delay unless a failure was already reported
    private fun reportUserCanceled() {
        scope?.launch {
            // The 500 ms delay starts only when the activity is active and no failure has been
            // reported yet.
            if (isActivityActive() && !failureReported) {
                delay(500)
                failureReported = true
                reportFailure(SsoAuthError.UserCancelled)
                finish()
            }
        }
    }

    private fun handleIntent(intent: Intent?) {
        updateActivityState()
        if (intent == null) {
            finish()
            return
        }
        // A missing or empty URL finishes the activity without telling the controller.
        val url = intent.getStringExtra(EXTRA_URL)?.let { StringUtils.nonEmptyOrNull(it) } ?: run {
            finish()
            return
        }
        // Releases any earlier tab session, so an intent from onNewIntent replaces it.
        customTabs.release()
        // A missing type extra falls back to Authenticate's ordinal.
        type = SsoCustomTabsType.fromOrdinal(
            intent.getIntExtra(EXTRA_TYPE, SsoCustomTabsType.Authenticate.ordinal))
        customTabs.navigate(url, this, object : CustomTabsEvents {
            override fun onCustomTabsClosed(url: String) {
                reportUserCanceled()
            }

            override fun onCustomTabsLoadError(url: String, error: CustomTabsError) {
                if (!failureReported) {
                    failureReported = true
                    reportFailure(SsoAuthError.fromCustomTabsError(error))
                }
            }

            override fun onCustomTabsLoadSuccess(url: String) {
                // Any type other than Unauthenticate is handled as authenticate.
                when (type) {
                    SsoCustomTabsType.Unauthenticate ->
                        ssoCustomTabsController.onUnauthenticateLoaded(url)
                    else ->
                        ssoCustomTabsController.onAuthenticateLoaded(url)
                }
            }
        })
    }

    /**
     * errorInfo stays null for every call shown here.
     */
    private fun reportFailure(error: SsoAuthError, errorInfo: String? = null) {
        when (type) {
            SsoCustomTabsType.Unauthenticate -> ssoCustomTabsController.onUnauthenticateFailure(error, errorInfo)
            else -> ssoCustomTabsController.onAuthenticateFailure(error, errorInfo)
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TYPE = "type"
    }
}
