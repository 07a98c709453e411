package com.seldezo.analytics

import com.seldezo.accounts.Account
import com.seldezo.core.Customization
import com.seldezo.core.ReconnectType
import com.seldezo.core.analytics.SignInMethod

/**
 * Reports analytics events and user properties to the analytics services.
 */
interface AnalyticsController {
    var enabled: Boolean

    /**
     * The screen the user is on, as last reported with [setUserScreen].
     */
    val userScreen: String?

    fun getUserProperty(key: String): String?

    fun onAccountChanged(account: Account, customization: Customization)

    fun onAppInitialized()

    fun setUserProperties(maskedProperties: Map<String, Any>)

    fun setUserScreen(name: String)

    fun trackAppReconnected(
        fullReconnection: Boolean,
        disconnect: Long,
        connect: Long,
        inBackground: Boolean,
        reconnectTime: Long,
        reconnectType: ReconnectType?,
        reconnectionId: String?,
        reconnectionTimeLoginServer: Long,
        countFailsLoginServer: Int,
        reconnectionTimeSupernode: Long,
        countFailsSupernode: Int,
        supernodePort: Int,
        supernodeConnectionType: String?
    )

    fun trackChannelConnectivityChanged(connected: Boolean, channelId: String, channelType: String)

    fun trackEvent(event: AnalyticsEvent)

    fun trackInviteCoworkerAddressBookView()

    fun trackInviteCoworkerEnterNameView()

    fun trackInviteCoworkerGenerated(phone: String?, email: String?, enableDeepLinks: Boolean)

    fun trackInviteCoworkerSelected(method: String?, resend: Boolean)

    fun trackInviteCoworkersView(source: String, forceAdmin: Boolean, network: String?)

    fun trackInviteShareCardUsed(chosenAppPackageName: String, invitedUsername: String)

    fun trackLinkAccepted(signInMethod: SignInMethod)

    fun trackSendInviteLinkClicked(source: String, isSuccess: Boolean, invitedUsername: String)

    fun trackSignInFailed(reconnectionId: String, failureReason: String, timeToFailure: Long)

    fun trackSignonLinkSent(type: String, method: String, source: String, isTrial: Boolean, invitedUsername: String?)

    fun trackSupernodeConnectionFailed(reconnectionId: String, connectionType: String, port: Int)

    /**
     * The controller in place until analytics are started: it reports nothing and keeps no
     * properties.
     */
    class Default : AnalyticsController {
        override var enabled = false
        override val userScreen: String? = null
        override fun getUserProperty(key: String): String? = null
        override fun onAccountChanged(account: Account, customization: Customization) = Unit
        override fun onAppInitialized() = Unit
        override fun setUserProperties(maskedProperties: Map<String, Any>) = Unit
        override fun setUserScreen(name: String) = Unit
        override fun trackAppReconnected(
            fullReconnection: Boolean, disconnect: Long, connect: Long, inBackground: Boolean, reconnectTime: Long,
            reconnectType: ReconnectType?, reconnectionId: String?, reconnectionTimeLoginServer: Long,
            countFailsLoginServer: Int, reconnectionTimeSupernode: Long, countFailsSupernode: Int, supernodePort: Int,
            supernodeConnectionType: String?
        ) = Unit
        override fun trackChannelConnectivityChanged(connected: Boolean, channelId: String, channelType: String) = Unit
        override fun trackEvent(event: AnalyticsEvent) = Unit
        override fun trackInviteCoworkerAddressBookView() = Unit
        override fun trackInviteCoworkerEnterNameView() = Unit
        override fun trackInviteCoworkerGenerated(phone: String?, email: String?, enableDeepLinks: Boolean) = Unit
        override fun trackInviteCoworkerSelected(method: String?, resend: Boolean) = Unit
        override fun trackInviteCoworkersView(source: String, forceAdmin: Boolean, network: String?) = Unit
        override fun trackInviteShareCardUsed(chosenAppPackageName: String, invitedUsername: String) = Unit
        override fun trackLinkAccepted(signInMethod: SignInMethod) = Unit
        override fun trackSendInviteLinkClicked(source: String, isSuccess: Boolean, invitedUsername: String) = Unit
        override fun trackSignInFailed(reconnectionId: String, failureReason: String, timeToFailure: Long) = Unit
        override fun trackSignonLinkSent(type: String, method: String, source: String, isTrial: Boolean, invitedUsername: String?) = Unit
        override fun trackSupernodeConnectionFailed(reconnectionId: String, connectionType: String, port: Int) = Unit
    }
}
