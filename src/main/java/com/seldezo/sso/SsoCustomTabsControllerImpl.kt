/*
 * Runs the sign-in and sign-out pages in two separate activities, keeping one SsoAuthEvents
 * listener per flow type until that flow ends. authenticate and unauthenticate store the listener
 * and start the matching activity with the flow type and a URL that carries a platform parameter.
 * The outcome callbacks take the listener out of the map, which also restarts the activity without
 * a URL, and then report to it. The last sign-in URL is kept so the page can be reopened in the
 * system browser, and sign-out success is faked five seconds after its page loads.
 */
package com.seldezo.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SsoCustomTabsControllerImpl
@Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
    private val powerManager: PowerManager
) : SsoCustomTabsController {

    companion object {
        private const val signInLogPrefix = "(SIGN IN UI)"

        // Query parameters
        private const val platformParam = "platform"
        private const val androidPlatformValue = "android"

        // Browser redirect
        private const val browserParam = "browser"

        private const val signOutDelayMs = 5000L
    }

    // Holds at most one listener per flow type; a second call of the same type replaces the
    // earlier listener without notifying it.
    private val eventsByType = mutableMapOf<SsoCustomTabsType, SsoAuthEvents>()

    // Raw URL from the last authenticate, without the platform parameter; cleared whenever the
    // sign-in listener is removed.
    private var ssoUrl: String? = null

    override fun authenticate(url: String, events: SsoAuthEvents) {
        logger.write("$signInLogPrefix SSO authenticate ($url)")

        ssoUrl = url
        eventsByType[SsoCustomTabsType.Authenticate] = events

        val signInIntent = buildIntent(type = SsoCustomTabsType.Authenticate, url = url)
        context.startActivity(signInIntent)
    }

    override fun cancelAuthenticate() {
        logger.write("$signInLogPrefix SSO authentication is being cancelled")

        removeEvents(SsoCustomTabsType.Authenticate)
    }

    override fun launchSsoInSystemBrowser() {
        val url = ssoUrl
        if (url != null) {
            val browserUri = toBrowserUri(url)
            logger.write("$signInLogPrefix Launching SSO in system browser: $browserUri")
            try {
                val intent = Intent(Intent.ACTION_VIEW, browserUri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (exc: Exception) {
                logger.writeError("$signInLogPrefix Failed to launch system browser for SSO", exc)
                // The listener hears of the failure but stays registered, so a later success or
                // failure callback still reaches it.
                eventsByType[SsoCustomTabsType.Authenticate]?.onSsoFailure(
                    SsoAuthError.Unknown,
                    "Failed to launch system browser"
                )
            }
        } else {
            logger.writeError("$signInLogPrefix No SSO URL available for browser redirect")
            eventsByType[SsoCustomTabsType.Authenticate]?.onSsoFailure(
                SsoAuthError.Unknown,
                "No SSO URL available"
            )
        }
    }

    override fun onAuthenticateFailure(error: SsoAuthError, errorInfo: String?) {
        // A null errorInfo adds nothing; "timeout" becomes ", timeout", logged as "(<error>,
        // timeout)".
        val errorInfoText = errorInfo?.let { ", $it" } ?: ""
        logger.writeError("$signInLogPrefix SSO authentication failed ($error$errorInfoText)")

        // The listener is removed before it is notified, so each sign-in reports at most one
        // outcome.
        removeEvents(SsoCustomTabsType.Authenticate)?.onSsoFailure(error, errorInfo)
    }

    override fun onAuthenticateLoaded(url: String) {
        logger.write("$signInLogPrefix SSO authenticate loaded ($url)")
    }

    override fun onAuthenticateSuccess(payload: String) {
        removeEvents(SsoCustomTabsType.Authenticate)?.onSsoSuccess(payload)
    }

    override fun onUnauthenticateFailure(error: SsoAuthError, errorInfo: String?) {
        val errorInfoText = errorInfo?.let { ", $it" } ?: ""
        logger.writeError("$signInLogPrefix SSO unauthentication failed ($error$errorInfoText)")

        removeEvents(SsoCustomTabsType.Unauthenticate)?.onSsoFailure(error, errorInfo)
    }

    override fun onUnauthenticateLoaded(url: String) {
        logger.write("$signInLogPrefix SSO unauthentication loaded ($url)")
        // If a real success or failure has already removed the listener, the timer's call finds
        // nothing and reports nothing.
        powerManager.startOneShotTimer(
            signOutDelayMs,
            {
                logger.write("$signInLogPrefix Simulating success redirect")
                onUnauthenticateSuccess()
            },
            "sso sign out delay"
        )
    }

    override fun onUnauthenticateSuccess() {
        logger.write("$signInLogPrefix SSO unauthentication succeeded")

        removeEvents(SsoCustomTabsType.Unauthenticate)?.onSsoSuccess("")
    }

    override fun unauthenticate(url: String, events: SsoAuthEvents) {
        logger.write("$signInLogPrefix SSO unauthenticate ($url)")

        // The URL is not kept here, so launchSsoInSystemBrowser only reopens the sign-in page.
        eventsByType[SsoCustomTabsType.Unauthenticate] = events

        val unauthenticateIntent = buildIntent(type = SsoCustomTabsType.Unauthenticate, url = url)
        context.startActivity(unauthenticateIntent)
    }

    // Sign-out uses SsoCustomTabsActivity2, every other type SsoCustomTabsActivity1. NEW_TASK is
    // needed because the context is the application context, and SINGLE_TOP with CLEAR_TOP lets an
    // existing instance receive the intent instead of a new one being stacked. The type travels as
    // its ordinal, so reordering the enum changes what the activity reads. Calls from removeEvents
    // pass no URL, so no "url" extra is added.
    private fun buildIntent(type: SsoCustomTabsType, url: String? = null): Intent =
        when (type) {
            SsoCustomTabsType.Unauthenticate ->
                Intent(context, SsoCustomTabsActivity2::class.java)
            else ->
                Intent(context, SsoCustomTabsActivity1::class.java)
        }.apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            putExtra("type", type.ordinal)
            url?.let { putExtra("url", url.standardize()) }
        }

    private fun removeEvents(type: SsoCustomTabsType): SsoAuthEvents? {
        if (type == SsoCustomTabsType.Authenticate) {
            ssoUrl = null
        }
        // The activity is restarted only when a listener was actually removed, so repeated or late
        // callbacks start nothing.
        return eventsByType.remove(type)?.also {
            context.startActivity(buildIntent(type))
        }
    }

    private fun toBrowserUri(url: String): Uri = Uri.parse(url)
        .buildUpon()
        .appendQueryParameter(browserParam, "true")
        .build()

    private fun String.standardize(): String {
        try {
            val url = Uri.parse(this)
            return if (url.getQueryParameter(platformParam) != null) {
                this
            } else {
                url.buildUpon()
                    .appendQueryParameter(platformParam, androidPlatformValue)
                    .build()
                    .toString()
            }
        } catch (e: UnsupportedOperationException) {
            logger.writeError("$signInLogPrefix Failed to standardize SSO URL: $this", e)
        }
        return this
    }
}
