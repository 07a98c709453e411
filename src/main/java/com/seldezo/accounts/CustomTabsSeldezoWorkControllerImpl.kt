/*
 * Starts the custom-tab activity for a sign-in URL and holds the caller's listener until the flow
 * ends. open stores the listener and launches the activity, which later calls onFailure, onLoaded
 * or onSuccess, and callers may call cancel. Every ending path goes through takePendingEvents,
 * which clears the listener and relaunches the activity with no URL so that it finishes. As a
 * result a listener is called at most once, and cancel does not call it at all. isOpenInProgress
 * stays true from open until that first ending.
 */
package com.seldezo.accounts

import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import com.seldezo.core.analytics.SignInContext
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * A basic implementation of [CustomTabsSeldezoWorkController].
 */
class CustomTabsSeldezoWorkControllerImpl @Inject constructor(

    /**
     * A context object.
     */
    @param:ApplicationContext
    private val context: Context,

    /**
     * A logger.
     */
    private val logger: Logger
) : CustomTabsSeldezoWorkController {

    /**
     * @see [CustomTabsSeldezoWorkController.signInContext]
     */
    override var signInContext: SignInContext? = null

    // Pending events object.
    private var pendingEvents: SeldezoWorkFlowEvents? = null

    /**
     * @see [CustomTabsSeldezoWorkController.isOpenInProgress]
     */
    override val isOpenInProgress: Boolean
        get() = pendingEvents != null

    /**
     * @see [CustomTabsSeldezoWorkController.cancel]
     */
    override fun cancel() {
        logger.write("$LOG_TAG Flow is being cancelled")
        takePendingEvents()
    }

    /**
     * @see [CustomTabsSeldezoWorkController.onFailure]
     */
    override fun onFailure(error: SeldezoWorkFlowError, errorInfo: String?) {
        // errorInfo is logged only when it is non-null; the listener is notified only if one is
        // still pending.
        logger.writeError("$LOG_TAG Failed (${error}${if (errorInfo != null) ", $errorInfo" else ""})")
        takePendingEvents()?.onFailure(error, errorInfo)
    }

    /**
     * @see [CustomTabsSeldezoWorkController.onLoaded]
     */
    override fun onLoaded(url: String) {
        logger.write("$LOG_TAG Loaded ($url)")
    }

    /**
     * @see [CustomTabsSeldezoWorkController.onSuccess]
     */
    override fun onSuccess() {
        logger.write("$LOG_TAG Succeeded")
        takePendingEvents()?.onSuccess()
    }

    /**
     * @see [CustomTabsSeldezoWorkController.open]
     */
    override fun open(url: String, events: SeldezoWorkFlowEvents, signInContext: SignInContext?) {
        logger.write("$LOG_TAG Navigate ($url)")
        // A second open before the flow ends replaces the earlier listener, which then gets no
        // callback.
        pendingEvents = events
        this.context.startActivity(createIntent(url, signInContext))
    }

    // Creates an intent.
    private fun createIntent(url: String?, context: SignInContext?): Intent {
        val i = Intent(
            this.context,
            CustomTabsSeldezoWorkActivity::class.java
        )
        // NEW_TASK is required because the launch uses the application context rather than an
        // activity; SINGLE_TOP with CLEAR_TOP delivers the intent to a running instance through
        // onNewIntent instead of creating another one.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Extras are added only when given, so the URL-less intent from takePendingEvents makes
        // the activity finish.
        if (url != null) {
            i.putExtra(CustomTabsSeldezoWorkActivity.EXTRA_URL, url)
        }
        if (context != null) {
            i.putExtra(CustomTabsSeldezoWorkActivity.EXTRA_SIGN_IN_CONTEXT, context)
        }
        return i
    }

    // Clears the pending events and brings the activity back; returns the events that were pending.
    private fun takePendingEvents(): SeldezoWorkFlowEvents? {
        val result = pendingEvents
        return if (result != null) {
            // Cleared first so that any later ending call finds nothing pending and returns null.
            pendingEvents = null
            this.context.startActivity(createIntent(null, null))
            result
        } else {
            // With nothing pending, the activity is not relaunched.
            null
        }
    }

    companion object {

        // Logger tag.
        private const val LOG_TAG = "(ZW)"
    }
}
