/*
 * Declares the shared online state: connection, sign-in, sign-out and reconnection flags,
 * auto-busy causes, and details of the last sign-in, reconnect and disconnect. Reconnection
 * bookkeeping lives in a mutable ReconnectionData identified by an id and replaced through
 * resetReconnectionData. Foreground reasons are added and cleared individually, and
 * needForegroundMode is exposed read-only alongside them. The last disconnect type can be set from
 * a login error code, a system-kill flag or a sign-out workflow.
 */
package com.seldezo.core

import com.seldezo.core.login.SignInError
import com.seldezo.network.OnlineStateEvents

/**
 * Хранит состояние подключения, входа и переподключения, а также причины работы в foreground-режиме.
 */
interface OnlineStateManager {
    /**
     * Mutable counters for one reconnection, identified by reconnectionId. The login server and
     * the supernode each keep their own retry time and failure count, so failures on one path do
     * not change the other's count.
     */
    data class ReconnectionData(
        val reconnectionId: String,
        var reconnectionTimeLoginServer: Long = 0L,
        var countFailsLoginServer: Int = 0,
        var reconnectionTimeSupernode: Long = 0L,
        var countFailsSupernode: Int = 0,
        var supernodePort: Int = 0,
        var supernodeConnectionType: String = ""
    ) {
        fun incrementLoginServerFails() {
            countFailsLoginServer += 1
        }

        fun incrementSupernodeFails() {
            countFailsSupernode += 1
        }
    }

    var poorConnectivity: Boolean
    val isSignedOut: Boolean
    val isOnline: Boolean
    var signedIn: Boolean
    var reconnecting: Boolean
    var reconnectingToSupernode: Boolean
    var signingIn: Boolean
    var signingOut: Boolean
    val configuring: Boolean
    var configuringNetwork: String?
    var throttlingStatus: Boolean
    /**
     * Read-only, while the four auto-busy flags below it are settable.
     */
    val autoBusy: Boolean
    var autoBusySilent: Boolean
    var autoBusyHeadset: Boolean
    var autoBusyInVideoCall: Boolean
    var autoBusyInCall: Boolean
    var statusSubscribingInProgress: Boolean
    var networkConnectionPresent: Boolean
    val channelConnectivityPresent: Boolean
    var firstSignIn: Boolean
    var lastSignInWorkflow: SignInWorkflow?
    var lastSignInType: SignInType
    var lastReconnectType: ReconnectType?
    var lastDisconnectType: DisconnectType?
    var reconnectionData: ReconnectionData?
    var lastConnected: Long
    var lastDisconnect: Long
    var lastReconnectStart: Long
    var lastSignInError: SignInError
    val needForegroundMode: Boolean
    var events: OnlineStateEvents?

    fun checkChannelConnectivityPresent()

    fun addForegroundReason(reason: ForegroundReason)

    fun clearForegroundReason(reason: ForegroundReason)

    /**
     * Takes the id for the new reconnection and returns a nullable ReconnectionData.
     */
    fun resetReconnectionData(id: String): ReconnectionData?

    fun setLastDisconnectTypeFromLoginError(errorCode: Int?)

    fun setLastDisconnectTypeFromSystemKilled(systemKilled: Boolean)

    fun setLastDisconnectTypeFromSignOutWorkflow(workflowType: SignOutWorkflowType?)
}
