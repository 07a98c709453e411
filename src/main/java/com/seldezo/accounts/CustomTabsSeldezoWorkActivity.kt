/*
 * Runs one sign-in page in a custom tab from an invisible activity and passes what happens there
 * to the injected controller. The URL and optional sign-in context arrive as intent extras.
 * handleIntent opens the tab on the first resume and on each new intent, and the tab's callbacks
 * report load errors, page loads and closing. The loadFailed flag is shared by these paths, so a
 * failure is reported only while none has been reported yet.
 */
package com.seldezo.accounts

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.seldezo.core.R
import com.seldezo.core.Logger
import com.seldezo.core.analytics.SignInContext
import com.seldezo.customtabs.CustomTabs
import com.seldezo.customtabs.CustomTabsError
import com.seldezo.customtabs.CustomTabsEvents
import com.seldezo.util.BundleUtils
import com.seldezo.util.StringUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CustomTabsSeldezoWorkActivity : Hilt_CustomTabsSeldezoWorkActivity() {

    @Inject
    lateinit var customTabs: CustomTabs

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var controller: CustomTabsSeldezoWorkController

    private var hasResumed = false
    private var loadFailed = false

    override fun setTheme(resid: Int) {
        // Whatever theme is requested, the invisible style is applied, so the activity shows
        // nothing of its own.
        super.setTheme(R.style.Invisible)
    }

    override fun onResume() {
        super.onResume()
        refreshActivityState()
        // The first resume starts the flow; any later resume means the user left the tab and came
        // back here.
        if (!hasResumed) {
            hasResumed = true
            handleIntent(this.intent)
            return
        }
        // After a load error the failure is already reported, so the activity only closes;
        // otherwise coming back counts as the user cancelling.
        if (!loadFailed) {
            reportUserCanceled()
        } else {
            finish()
        }
    }

    private fun handleIntent(newIntent: Intent?) {
        refreshActivityState()
        if (newIntent == null) {
            finish()
            return
        }
        // A missing or empty URL extra finishes the activity, which is how the URL-less intent
        // from the controller's takePendingEvents closes it.
        newIntent.getStringExtra(EXTRA_URL)?.let(StringUtils::nonEmptyOrNull)?.let { url ->
            customTabs.release()
            customTabs.navigate(url, this, object : CustomTabsEvents {
                override fun onCustomTabsLoadSuccess(url: String) {
                    onPageLoaded(url)
                }

                override fun onCustomTabsLoadError(url: String, error: CustomTabsError) {
                    if (!loadFailed) {
                        loadFailed = true
                        reportFailure(SeldezoWorkFlowError.CantLoad, error.info)
                    }
                }

                override fun onCustomTabsClosed(url: String) {
                    reportUserCanceled()
                }
            })
            controller.signInContext = BundleUtils.getSerializableExtra(
                newIntent,
                EXTRA_SIGN_IN_CONTEXT,
                SignInContext::class.java
            )
        } ?: finish()
    }

    private fun reportUserCanceled() {
        lifecycleScope.launch {
            if (!isActivityActive()) {
                return@launch
            }
            // Returns without finishing when a failure is already reported, since that path
            // finishes on its own.
            if (loadFailed) {
                return@launch
            }
            // The half-second wait lets a load error that arrives at about the same time win; the
            // activity then closes without also reporting a cancel.
            delay(500L)
            if (loadFailed) {
                finish()
                return@launch
            }
            loadFailed = true
            reportFailure(SeldezoWorkFlowError.UserCancelled)
            finish()
        }
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        handleIntent(newIntent)
    }

    private fun onPageLoaded(url: String) {
        controller.onLoaded(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        customTabs.release()
    }

    private fun reportFailure(error: SeldezoWorkFlowError, errorInfo: String? = null) {
        controller.onFailure(error, errorInfo)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_SIGN_IN_CONTEXT = "sign_in_context"
    }
}
