/*
 * Tracks the client's sign-in, connectivity and auto-busy flags in one shared singleton and turns
 * their changes into callbacks on the optional events listener. Most setters compare old and new
 * values, so listeners hear only about real changes. Network presence and supernode reconnection
 * combine into channel connectivity. Sign-in, sign-out, reconnecting, network configuration and
 * explicit foreground reasons combine into whether foreground mode is needed. Setting signingIn or
 * signedIn also drives a status-throttling window whose length scales with the listener's contact
 * count.
 */
package com.seldezo.core

import com.seldezo.core.OnlineStateManager.ReconnectionData
import com.seldezo.core.login.SignInError
import com.seldezo.network.OnlineStateEvents
import com.seldezo.util.Time
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OnlineStateManagerImpl @Inject constructor(
    private val logger: Logger,
    private val time: Time,
    private val disableAutoBusyUseCase: Lazy<DisableAutobusyUseCase>,
) : OnlineStateManager {
    /**
     * While this is null, state changes are still recorded but nobody is notified.
     */
    override var events: OnlineStateEvents? = null

    override var firstSignIn = false

    /**
     * A real change is logged and forwarded to poorConnectivityChanged; assigning the same value
     * again does nothing.
     */
    override var poorConnectivity = false
        set(value) {
            if (field != value) {
                field = value
                logger.write("(STATUS) Poor connectivity changed to: $value")
                events?.poorConnectivityChanged(value)
            }
        }

    /**
     * This flag and networkConnectionPresent both feed checkChannelConnectivityPresent, so each
     * real change re-derives channelConnectivityPresent.
     */
    override var reconnectingToSupernode = false
        set(value) {
            if (field != value) {
                field = value
                logger.write("(STATUS) Reconnecting to supernode changed to: $value")
                checkChannelConnectivityPresent()
            }
        }

    override var networkConnectionPresent = false
        set(value) {
            if (field != value) {
                field = value
                logger.write("(STATUS) Network connection present changed to: $value")
                checkChannelConnectivityPresent()
            }
        }

    /**
     * Written only by checkChannelConnectivityPresent; it is true only when the network is present
     * and no supernode reconnection is running.
     */
    override var channelConnectivityPresent = false
        private set

    /**
     * Each auto-busy flag reads back false while the disable use case returns true, without losing
     * the stored value; the use case is resolved and invoked on every read.
     */
    override var autoBusyInCall = false
        get() = (field && !disableAutoBusyUseCase.get()())

    override var autoBusyInVideoCall = false
        get() = (field && !disableAutoBusyUseCase.get()())

    override var autoBusySilent = false
        get() = (field && !disableAutoBusyUseCase.get()())

    override var autoBusyHeadset = false
        get() = (field && !disableAutoBusyUseCase.get()())

    /**
     * The setter runs even when the value is unchanged; updateForegroundState notifies only if the
     * derived need flips, and updateThrottling may open or clear the throttle window.
     */
    override var signingIn = false
        @Synchronized get
        @Synchronized set(value) {
            field = value
            updateForegroundState()
            updateThrottling()
        }

    override var signedIn = false
        @Synchronized get
        @Synchronized set(value) {
            field = value
            updateForegroundState()
            updateThrottling()
        }

    /**
     * This property and the next two affect only the foreground state, not throttling.
     */
    override var signingOut = false
        @Synchronized get
        @Synchronized set(value) {
            field = value
            updateForegroundState()
        }

    /**
     * Only null versus non-null matters here; the string content is never inspected.
     */
    override var configuringNetwork: String? = null
        @Synchronized get
        @Synchronized set(value) {
            field = value
            updateForegroundState()
        }

    override var reconnecting = false
        @Synchronized get
        @Synchronized set(value) {
            field = value
            updateForegroundState()
        }

    override var lastReconnectStart = 0L
    override var lastDisconnect = 0L
    override var lastConnected = 0L
    override var lastReconnectType: ReconnectType? = null
    override var lastDisconnectType: DisconnectType? = null
    override var reconnectionData: ReconnectionData? = null
    override var statusSubscribingInProgress = false
    override var lastSignInError = SignInError()
    override var lastSignInType = SignInType.NORMAL
    override var lastSignInWorkflow: SignInWorkflow? = null

    /**
     * Codes 2, 50 and 12 map directly. Code 7 is ignored while a sign-in is in progress. Null or
     * unlisted codes keep the previous lastDisconnectType.
     */
    override fun setLastDisconnectTypeFromLoginError(errorCode: Int?) {
        when (errorCode) {
            2 ->
                lastDisconnectType = DisconnectType.KICKED_INVALID_CREDS
            50 ->
                lastDisconnectType = DisconnectType.EXPIRED_TOKEN
            12 ->
                lastDisconnectType = DisconnectType.KICKED_SIGN_IN
            7 -> {
                if (!signingIn) {
                    lastDisconnectType = DisconnectType.SERVER_FAIL
                }
            }
            else -> {} // Do nothing
        }
    }

    /**
     * Null or any other workflow falls back to SIGN_OUT_OPTION, the same as Standard.
     */
    override fun setLastDisconnectTypeFromSignOutWorkflow(workflowType: SignOutWorkflowType?) {
        when (workflowType) {
            is SignOutWorkflowType.Exit -> lastDisconnectType =
                DisconnectType.EXIT
            is SignOutWorkflowType.Standard -> lastDisconnectType =
                DisconnectType.SIGN_OUT_OPTION
            is SignOutWorkflowType.MsalBroadcastTriggered -> lastDisconnectType =
                DisconnectType.IDP_EXTERNAL
            else -> lastDisconnectType = DisconnectType.SIGN_OUT_OPTION
        }
    }

    override fun setLastDisconnectTypeFromSystemKilled(systemKilled: Boolean) {
        lastDisconnectType = if (systemKilled) {
            DisconnectType.SYSTEM_APP_KILLED
        } else {
            DisconnectType.MANUAL_APP_KILLED
        }
    }

    /**
     * Each flag already folds in the disable use case, so this is false whenever auto-busy is
     * disabled.
     */
    override val autoBusy
        get() = autoBusyInCall || autoBusyInVideoCall || autoBusySilent || autoBusyHeadset

    override val configuring
        @Synchronized get() = (configuringNetwork != null)

    /**
     * isSignedOut is not the negation of this: both are false while a sign-in or sign-out is under
     * way.
     */
    override val isOnline
        @Synchronized get() = (signedIn && !signingIn && !signingOut)

    override val isSignedOut
        get() = (!signedIn && !signingIn && !signingOut)

    /**
     * Tick-count deadline for status throttling; 0 means no window is active.
     */
    private var throttleUntil: Long = 0

    /**
     * Reading during sign-in always gives true. Otherwise the first read after the window ends
     * resets it to 0 and logs it, so this getter has a side effect.
     */
    override var throttlingStatus
        @Synchronized get() =
            if (signingIn) {
                true
            } else {
                val now = time.tickCount
                if (throttleUntil != 0L && throttleUntil <= now) {
                    throttleUntil = 0
                    logger.write("(STATUS) Status throttling complete")
                }
                (now < throttleUntil)
            }
        /**
         * Setting true opens a window only if none is running, so repeated calls never extend it.
         * With 50 contacts the window is 50*30=1500 ms; 10 contacts give 300 ms, which is raised
         * to the 1000 ms minimum. Setting false cancels any window.
         */
        @Synchronized set(value) {
            if (value) {
                val now = time.tickCount
                if (throttleUntil == 0L || throttleUntil <= now) {
                    val contacts = events?.contactCount ?: 0
                    var ms = contacts * THROTTLE_PER_CONTACT_MS
                    if (ms < THROTTLE_MIN_MS) {
                        ms = THROTTLE_MIN_MS
                    }
                    logger.write("(STATUS) Throttling statuses for $ms ms")
                    throttleUntil = now + ms
                }
            } else {
                if (throttleUntil != 0L) {
                    throttleUntil = 0
                    logger.write("(STATUS) Status throttling cancelled")
                }
            }
        }

    override val needForegroundMode
        @Synchronized get() = isForegroundNeeded()

    /**
     * This runs after signingIn or signedIn changes. Not being signed in clears the window without
     * logging. Finishing sign-in, with signedIn true and signingIn false, opens a window unless
     * throttleUntil is still nonzero.
     */
    private fun updateThrottling() {
        when {
            // When signing out, clear throttling state
            !signedIn -> throttleUntil = 0
            // Start throttling status messages once signed in
            !signingIn && throttleUntil == 0L -> throttlingStatus = true
            else -> { }
        }
    }

    /**
     * foregroundActive caches the last computed need, so foregroundEventsChange fires only when
     * the answer flips.
     */
    private fun updateForegroundState() {
        val needed = isForegroundNeeded()
        if (foregroundActive != needed) {
            foregroundActive = needed
            events?.foregroundEventsChange()
        }
    }

    /**
     * Callers can force a re-check here; channelConnectivityChanged fires only when the derived
     * value flips.
     */
    override fun checkChannelConnectivityPresent() {
        val present = (networkConnectionPresent && !reconnectingToSupernode)
        if (channelConnectivityPresent != present) {
            channelConnectivityPresent = present
            events?.channelConnectivityChanged(present)
        }
    }

    /**
     * While this set of explicit reasons is non-empty, foreground mode stays needed even when
     * signed out.
     */
    private val foregroundReasons = HashSet<ForegroundReason>()
    private var foregroundActive = false

    /**
     * The state is re-evaluated only when the first reason enters an empty set; duplicates or
     * additional reasons change nothing observable.
     */
    @Synchronized
    override fun addForegroundReason(reason: ForegroundReason) {
        val empty = foregroundReasons.isEmpty()
        if (foregroundReasons.add(reason) && empty) {
            updateForegroundState()
        }
    }

    /**
     * The state is re-evaluated only when the last reason is removed; removing an absent reason is
     * a no-op.
     */
    @Synchronized
    override fun clearForegroundReason(reason: ForegroundReason) {
        if (foregroundReasons.remove(reason) && foregroundReasons.isEmpty()) {
            logger.write("(STATUS) Explicit foreground state cleared")
            updateForegroundState()
        }
    }

    private fun isForegroundNeeded(): Boolean =
        (!isSignedOut || reconnecting || configuring || foregroundReasons.isNotEmpty())

    /**
     * Any previous reconnection data is replaced by a fresh object for this id, and that same
     * instance is returned.
     */
    override fun resetReconnectionData(id: String): ReconnectionData {
        val cur = ReconnectionData(id)
        reconnectionData = cur
        return cur
    }

    companion object {
        private const val LOG_PREFIX = "(STATUS)"
        private const val THROTTLE_PER_CONTACT_MS: Long = 30
        private const val THROTTLE_MIN_MS: Long = 1000
    }
}
