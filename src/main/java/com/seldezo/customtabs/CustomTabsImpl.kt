/*
 * Opens a URL in a custom tab by binding to a browser's custom tabs service, creating a session
 * and launching the tab from the caller's activity. navigate stores the target URL, activity and
 * listener, then either reuses the bound service or binds again, and the connection callback
 * launches any navigation left pending. This object is also the session callback, and
 * navigationState decides whether a finish or failure reaches the listener. fail is the one reset
 * path: it clears the stored target, can unbind, and reports an error only when a navigation was
 * pending or running.
 */
package com.seldezo.customtabs

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.seldezo.core.Logger
import com.seldezo.util.BundleUtils
import com.seldezo.util.StringUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Opens web pages in Custom Tabs.
 */
class CustomTabsImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger
) : CustomTabsCallback(), CustomTabs {

    companion object {
        /**
         * Packages tried when the default browser offers no custom tabs service.
         */
        private const val GOOGLE_CHROME_PACKAGE = "com.google.android.apps.chrome"
        private const val CHROMIUM_PACKAGE = "org.chromium.chrome"
        private const val CHROME_CANARY_PACKAGE = "com.chrome.canary"
        private const val CHROME_DEV_PACKAGE = "com.chrome.dev"
        private const val CHROME_STABLE_PACKAGE = "com.android.chrome"
        private const val CHROME_BETA_PACKAGE = "com.chrome.beta"
        private val SUPPORTED_PACKAGES = listOf(GOOGLE_CHROME_PACKAGE, CHROMIUM_PACKAGE, CHROME_CANARY_PACKAGE, CHROME_DEV_PACKAGE, CHROME_BETA_PACKAGE, CHROME_STABLE_PACKAGE)
    }

    /**
     * Pending means waiting for the service before launching; Navigating means the tab was
     * launched and its first finish or failure is not yet reported.
     */
    internal enum class NavigationState {
        Idle, Pending, Navigating
    }

    private var packageName: String? = null
    private var serviceConnection: CustomTabsServiceConnection? = null
    private var session: CustomTabsSession? = null
    private var navigationState = NavigationState.Idle

    override var url: String? = null
    /**
     * Held weakly so a navigation waiting on the service does not keep the activity alive; if the
     * activity is collected, the launch is cancelled.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var events: CustomTabsEvents? = null

    override fun navigate(url: String, activity: Activity, events: CustomTabsEvents?) {
        // Tries the default browser's provider first, then the supported list; an empty name
        // counts as missing.
        val packageName = StringUtils.nonEmptyOrNull(CustomTabsClient.getPackageName(context, null)) ?:
            StringUtils.nonEmptyOrNull(CustomTabsClient.getPackageName(context, SUPPORTED_PACKAGES))
        if (packageName == null) {
            logger.writeError("(CUSTOM TABS) Custom tabs are not supported")
            val e = CustomTabsError.Unavailable
            // fail reports any earlier navigation to its own listener. The new caller's listener
            // is passed in, so it gets Unavailable directly.
            fail(e, true)
            events?.onCustomTabsLoadError(url, e)
            return
        }
        // The same provider is already bound. The previous navigation is cancelled without
        // unbinding. The tab launches at once if the session exists; otherwise it stays Pending
        // for the connection callback.
        if (this.packageName == packageName && serviceConnection != null) {
            fail(CustomTabsError.LoadCancelled, false)
            activityRef = WeakReference(activity)
            this.url = url
            this.events = events
            session?.also {
                navigationState = NavigationState.Navigating
                launch(activity, url, it)
            } ?: run {
                navigationState = NavigationState.Pending
            }
            return
        }
        this.packageName = packageName
        // Must run before the new target is stored, because fail clears url, activity and listener
        // while unbinding the old provider.
        release()
        navigationState = NavigationState.Pending
        activityRef = WeakReference(activity)
        this.url = url
        this.events = events
        val serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                session = client.newSession(this@CustomTabsImpl)
                session?.also {
                    // Only a navigation still Pending is launched; a release or failure during
                    // binding has already reset the state to Idle.
                    if (navigationState == NavigationState.Pending) {
                        val url = this@CustomTabsImpl.url
                        if (url != null) {
                            val activity = activityRef?.get()
                            if (activity != null) {
                                navigationState = NavigationState.Navigating
                                launch(activity, url, it)
                            } else {
                                fail(CustomTabsError.LoadCancelled, false)
                            }
                        }
                    }
                } ?: run {
                    logger.writeError("(CUSTOM TABS) Failed to create a session")
                    fail(CustomTabsError.Unavailable, true)
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                logger.writeError("(CUSTOM TABS) Service disconnected ($componentName)")
                fail(CustomTabsError.Unavailable, true)
            }
        }
        // On bind failure the state is Pending, so fail reports Unavailable to the new listener;
        // serviceConnection stays null, so the next navigate binds again.
        if (!CustomTabsClient.bindCustomTabsService(context, packageName, serviceConnection)) {
            logger.writeError("(CUSTOM TABS) Failed to bind the service")
            fail(CustomTabsError.Unavailable, true)
            return
        }
        this.serviceConnection = serviceConnection
    }

    /**
     * Only finish and failure change state; started, aborted and hidden are logged, and hidden
     * also tells the listener the tab closed.
     */
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        when (navigationEvent) {
            CustomTabsCallback.NAVIGATION_STARTED -> logStarted(extras)
            CustomTabsCallback.NAVIGATION_FINISHED -> notifyLoadSuccess()
            CustomTabsCallback.NAVIGATION_FAILED -> logError(extras)
            CustomTabsCallback.NAVIGATION_ABORTED -> logAborted()
            CustomTabsCallback.TAB_HIDDEN -> logClosed()
        }
    }

    override fun release() {
        fail(CustomTabsError.LoadCancelled, true)
    }

    private fun logClosed() {
        logger.write("(CUSTOM TABS) Closed")
        events?.onCustomTabsClosed(url ?: "")
    }

    private fun notifyLoadSuccess() {
        // Resets to Idle before reporting, so only the first finish after a launch reaches the
        // listener and later loads in the same tab are ignored.
        val state = navigationState
        navigationState = NavigationState.Idle
        if (state == NavigationState.Navigating) {
            events?.onCustomTabsLoadSuccess(url ?: "")
        }
    }

    private fun logError(extras: Bundle? = null) {
        val state = navigationState
        navigationState = NavigationState.Idle
        if (state == NavigationState.Navigating) {
            val info = BundleUtils.describeEntries(extras)?.let { " ($it)" } ?: ""
            logger.writeError("(CUSTOM TABS) Error$info")
            events?.onCustomTabsLoadError(url ?: "", CustomTabsError.LoadFailed)
        }
    }

    private fun logStarted(extras: Bundle?) {
        val info = BundleUtils.describeEntries(extras)?.let { " ($it)" } ?: ""
        logger.write("(CUSTOM TABS) Started$info")
    }

    private fun logAborted() {
        logger.writeError("(CUSTOM TABS) Aborted")
    }

    /**
     * Takes copies of the listener, state and URL before clearing them, so the error goes to the
     * navigation being cancelled. For example, Pending to Idle reports the error, while Idle to
     * Idle stays silent.
     */
    private fun fail(error: CustomTabsError, disconnectService: Boolean) {
        val events = events
        val oldState = navigationState
        val url = url
        this.events = null
        navigationState = NavigationState.Idle
        val newState = navigationState
        this.url = null
        activityRef = null
        if (disconnectService) {
            serviceConnection?.also {
                context.unbindService(it)
            }
            serviceConnection = null
            session = null
        }
        if (oldState != newState) {
            logger.writeError("(CUSTOM TABS) Disconnected (${error.info})")
            events?.onCustomTabsLoadError(url ?: "", error)
        }
    }

    private fun launch(context: Context, url: String, session: CustomTabsSession) {
        try {
            val intent = CustomTabsIntent.Builder(session)
                .setStartAnimations(context, 0, 0)
                .setExitAnimations(context, 0, 0)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .build()
            intent.launchUrl(context, Uri.parse(url))
        } catch (t: Throwable) {
            // Any failure while building or starting the tab unbinds the service; because the
            // state was Navigating, fail reports InvalidUrl to the listener.
            logger.writeError("(CUSTOM TABS) Custom tabs unable to launch activity", t)
            val e = CustomTabsError.InvalidUrl
            fail(e, true)
            events?.onCustomTabsLoadError(url, e)
        }
    }
}
