package com.seldezo.ui

import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.events.InvalidChannelPasswordEvent
import com.seldezo.zac.ExternalConfigSetup

/**
 * Starts the app: creates the client and its dependencies, then runs the app's main-thread work.
 */
interface SeldezoStarter : CallbackRegistry {
    /**
     * Starts the app once; returns false when it was started already.
     */
    fun onCreate(
        analyticsStarter: AnalyticsStarter?,
        callToCreateDependencies: ((ExternalConfigSetup?) -> Unit)?,
        callOnComplete: (() -> Unit)?,
        disableSleep: Boolean,
    ): Boolean

    /** Runs the command on the app's main-thread handler. */
    fun post(command: Runnable?)

    fun post(command: Runnable?, delayMs: Long)

    /** The last invalid-channel-password event; reading it clears it. */
    fun getLastInvalidChannelPasswordEvent(): InvalidChannelPasswordEvent?

    fun onNetworkConnectivityChanged(initialNetworkInfo: Boolean)
}
