package com.seldezo.platform.analytics

import com.seldezo.accounts.Account
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AdminEventDecorator
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.EventDecorator
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.NetworkEventDecorator
import com.seldezo.config.Config
import com.seldezo.core.Customization
import com.seldezo.core.Customizations
import com.seldezo.core.ReconnectType
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.crypto.Crypto
import com.seldezo.util.StringUtils
import kotlin.jvm.JvmStatic

/**
 * A generic implementation of the [AnalyticsController] interface.
 *
 * This class itself doesn't know how to report analytics, and for that it relies on
 * the upload modules that are responsible for implementing APIs and sending them to
 * what services they want.
 *
 * @property apiConnections API implementations that send data somewhere.
 * @property eventDecorators Event decorators.
 * @property config Config object.
 * @property crypto Crypto object.
 * @property account Gets the active account.
 */
class AnalyticsControllerImpl(
    val apiConnections: List<AnalyticsApiConnection>,
    eventDecorators: List<EventDecorator>,
    private val config: Config,
    private val crypto: Crypto,
    private val account: GetActiveAccountUseCase
) : AnalyticsController {
    /**
     * Whether analytics are enabled.
     */
    override var enabled = true
        set(value) {
            // The setter stores the value and forwards it to every connection on each assignment,
            // even when the value is unchanged.
            field = value
            for (api in apiConnections) {
                api.enabled = value
            }
        }

    /**
     * Whether analytics have been disabled by setting [Config.disableAnalytics].
     */
    private val isAnalyticsDisabled: Boolean
        get() = config.disableAnalytics.value

    /**
     * User properties.
     */
    private val userProperties: MutableMap<String, Any> =
        mutableMapOf()

    /**
     * Event decorators.
     */
    private val eventDecorators: List<EventDecorator> = eventDecorators

    /**
     * Whether the current account has a network URL.
     */
    private var hasNetworkUrl: Boolean = false

    /**
     * Gets a user property.
     * @param key The key of the property.
     * @return The property value or null if not found.
     */
    override fun getUserProperty(key: String): String? {
        // The lookup is under the lock because writers mutate the map. A value stored as anything
        // other than a String comes back as null.
        synchronized(userProperties) {
            return userProperties.get(key) as? String
        }
    }

    /**
     * Gets the current user screen from the first API connection that reports one.
     */
    override val userScreen: String?
        get() = StringUtils.nonEmptyOrNull(
            apiConnections.firstNotNullOfOrNull(AnalyticsApiConnection::getUserScreen)
        )

    /**
     * Informs the controller and its API connections that the account has changed.
     */
    override fun onAccountChanged(
        account: Account,
        customization: Customization
    ) {
        // This is set outside the lock. A null URL and an empty URL both count as no network URL,
        // which makes trackEvent drop events carrying flag 1.
        hasNetworkUrl = !account.networkUrl.isNullOrEmpty()
        // The lock puts account-change callbacks in the same order as property updates and event
        // delivery.
        synchronized(userProperties) {
            for (api in apiConnections) {
                api.onAccountChanged(account, customization)
            }
        }
    }

    /**
     * Informs the controller and its API connections that the app
     * is now initialized.
     */
    override fun onAppInitialized() {
        synchronized(userProperties) {
            for (api in apiConnections) {
                api.onAppInitialized()
            }
        }
    }

    /**
     * Sets user properties.
     * @param maskedProperties User properties.
     */
    override fun setUserProperties(maskedProperties: Map<String, Any>) {
        // Config.disableAnalytics is read on every call, so a change takes effect at once.
        // Properties passed in while it is set are dropped, not queued for later.
        if (isAnalyticsDisabled) return
        synchronized(userProperties) {
            // A later value replaces an earlier one under the same key. Nothing here removes a
            // key, so the map only grows.
            userProperties.putAll(maskedProperties)
            // Every connection receives the full set of accumulated properties.
            for (api in apiConnections) {
                // The whole accumulated map is handed over while the lock is still held. A
                // connection that throws is skipped, so the rest still receive the properties.
                try {
                    api.setUserProperties(userProperties)
                } catch (ex: Throwable) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * Sets current user screen.
     * @param name The user screen name.
     */
    override fun setUserScreen(name: String) {
        // Unlike the other calls, this one takes no lock. Each connection is tried separately, so
        // one that throws does not stop the rest.
        if (isAnalyticsDisabled) return
        for (api in apiConnections) {
            try {
                api.setUserScreen(name)
            } catch (ex: Throwable) {
                // Do nothing.
            }
        }
    }

    /**
     * Reports app reconnection.
     * @param fullReconnection Whether this was a full reconnection.
     * @param disconnect Disconnected time.
     * @param connect Connected time.
     * @param inBackground Whether the app is in the background.
     * @param reconnectTime Reconnection time.
     * @param reconnectType Type of reconnection.
     * @param reconnectionId Reconnection identifier.
     * @param supernodeConnectionType Supernode connection type.
     */
    override fun trackAppReconnected(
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
    ) {
        // Failures are summed. For example, 2 login-server failures plus 1 supernode failure gives
        // reconnect_attempts = 3.
        val reconnectAttempts = countFailsLoginServer + countFailsSupernode
        val event = BaseAnalyticsEvent("app_reconnected")
            .addProperty("connected_time", connect)
            .addProperty("disconnected_time", disconnect)
            .addProperty("in_background", AnalyticsUtils.booleanToOneZero(inBackground))
        // The per-stage timing and failure fields are only reported when a reconnection id exists.
        // A null connection type is sent as an empty string.
        if (reconnectionId != null) {
            event
                .addProperty("reconnection_id", reconnectionId)
                .addProperty("reconnect_attempts", reconnectAttempts)
                .addProperty("reconnection_time_loginserver", reconnectionTimeLoginServer)
                .addProperty("count_fails_loginserver", countFailsLoginServer)
                .addProperty("reconnection_time_supernode", reconnectionTimeSupernode)
                .addProperty("count_fails_supernode", countFailsSupernode)
                .addProperty("supernode_port", supernodePort)
                .addProperty("supernode_connection_type", supernodeConnectionType.orEmpty())
        }
        // When reconnectTime is zero or negative, both reconnection_time and type are omitted. A
        // null type is reported as ReconnectType.other.
        if (reconnectTime > 0L) {
            event
                .addProperty("reconnection_time", reconnectTime)
                .addProperty("type", (reconnectType ?: ReconnectType.other).name)
        }
        event.addProperty("method", if (fullReconnection) "full" else "fast")
        trackEvent(event)
    }

    /**
     * Reports channel connectivity change.
     * @param connected Whether the channel is connected.
     * @param channelId Channel identifier.
     * @param channelType Channel type.
     */
    override fun trackChannelConnectivityChanged(
        connected: Boolean,
        channelId: String,
        channelType: String
    ) {
        val event = BaseAnalyticsEvent("channel_connection_changed")
            .addProperty("result", connected)
            .addProperty("channel_id", channelId)
            .addProperty("type", channelType)
            .addProperty("screen_name", userScreen)
        trackEvent(event)
    }


    /**
     * Sends an event to the controller's API connections.
     *
     * @param event The event to send.
     */
    override fun trackEvent(event: AnalyticsEvent) {
        // Checks run in this order: the event's own switch, then the config switch, then flag 1,
        // which needs an account with a network URL. Dropped events never reach the decorators.
        // The controller's own enabled flag is not checked here; it only reaches connections
        // through setEnabled.
        if (!event.enabled
            || isAnalyticsDisabled
            || (event.hasFlag(1) && !hasNetworkUrl)
        ) return

        // Decorators change the event in list order before any connection sees it. They run
        // outside the lock.
        for (decorator in eventDecorators) {
            decorator.apply(event)
        }

        // This shares the lock with property updates, so an event is never delivered while the
        // property map is half updated.
        synchronized(userProperties) {
            for (api in apiConnections) {
                try {
                    api.trackEvent(event)
                } catch (ex: Throwable) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * Reports the invite coworkers: address book view event.
     */
    override fun trackInviteCoworkerAddressBookView() {
        val event = BaseAnalyticsEvent("invite_coworkers_addressbook_view")
            .addFlag(2)
        trackEvent(event)
    }

    /**
     * Reports the invite coworkers: enter name view event.
     */
    override fun trackInviteCoworkerEnterNameView() {
        val event = BaseAnalyticsEvent("invite_coworkers_enter_name_view")
            .addFlag(2)
        trackEvent(event)
    }

    /**
     * Reports the invite coworkers: invitation generated event.
     * @param phone The optional phone number.
     * @param email The optional e-mail address.
     * @param enableDeepLinks Whether the invitation uses a deep link instead of a sign-on link.
     */
    override fun trackInviteCoworkerGenerated(
        phone: String?,
        email: String?,
        enableDeepLinks: Boolean
    ) {
        val event = BaseAnalyticsEvent("invite_coworkers_generated")
        // Phone takes priority over email: with both given, the type is "phone". With neither, it
        // is "share_sheet".
        val inviteType = if (phone != null) "phone" else (if (email != null) "email" else "share_sheet")
        event.addProperty("method", if (enableDeepLinks) "deep_link" else "signon_link");
        event.addProperty("type", inviteType);
        event.addFlag(2)
        trackEvent(event)
    }

    /**
     * Reports the invite coworkers: users selected event.
     * @param method The optional invitation method.
     * @param resend Whether this was a re-send attempt.
     */
    override fun trackInviteCoworkerSelected(
        method: String?,
        resend: Boolean
    ) {
        val event = BaseAnalyticsEvent("invite_coworkers_selected")
        // When method is null the property is left off, not sent as empty.
        if (method != null) event.addProperty("method", method)
        event.addProperty("resend", AnalyticsUtils.booleanToOneZero(resend))
        event.addFlag(2)
        trackEvent(event)
    }

    /**
     * Reports the invite coworkers: invite view event.
     * @param source App screen the view was opened from.
     * @param forceAdmin Whether to report the user as an admin.
     * @param network Network name, if any.
     */
    override fun trackInviteCoworkersView(
        source: String,
        forceAdmin: Boolean,
        network: String?
    ) {
        val event = BaseAnalyticsEvent("invite_coworkers_view")
            .addFlag(2)
            .addProperty("source", source)
            .addProperty("version", "server_invitation")
        if (network != null) {
            event.addProperty("network", network)
        }
        if (forceAdmin) {
            // When forceAdmin is false the property is absent rather than "0".
            event.addProperty("admin", "1")
        }
        trackEvent(event)
    }

    /**
     * Reports the invite coworkers: invitation share card used event.
     * @param chosenAppPackageName The package name of the app chosen to share the invitation card.
     * @param invitedUsername The username which was used to generate the invitation.
     */
    override fun trackInviteShareCardUsed(
        chosenAppPackageName: String,
        invitedUsername: String
    ) {
        val event = BaseAnalyticsEvent("invite_share_card_used")
        event.addProperty("result", chosenAppPackageName)
        // The id is built from the username with the active account's customization. When there is
        // no active account, the customization passed is null.
        val userId = AnalyticsUtils.generateUserId(invitedUsername, account()?.customization, crypto)
        event.addProperty("invitee_id", userId)
        trackEvent(event)
    }

    /**
     * Reports successful login: sign-in link account accepted.
     * @param signInMethod Type of deeplink or account signup.
     */
    override fun trackLinkAccepted(signInMethod: SignInMethod) {
        // Only link-based sign-in methods produce this event. Every other SignInMethod is ignored.
        when (signInMethod) {
            SignInMethod.DEEP_LINK,
            SignInMethod.LINK,
            SignInMethod.COPY_LINK,
            SignInMethod.SEND_INVITE_DEEP_LINK -> {
                val event = BaseAnalyticsEvent("link_accepted")
                event.addProperty("method", signInMethod.analyticsName)
                trackEvent(event)
            }
            else -> {}
        }
    }

    /**
     * Reports the link sent from mobile app.
     * @param source Where the link was sent from.
     * @param isSuccess Whether the link was opened successfully.
     * @param invitedUsername The username which was used to generate the invitation.
     */
    override fun trackSendInviteLinkClicked(
        source: String,
        isSuccess: Boolean,
        invitedUsername: String
    ) {
        val event = BaseAnalyticsEvent("send_invite_link_clicked")
        event.addProperty("source", source)
        event.addProperty("result", if (isSuccess) {"opened"} else {"failed_load"})
        val userId = AnalyticsUtils.generateUserId(invitedUsername, account()?.customization, crypto)
        event.addProperty("invitee_id", userId)
        trackEvent(event)
    }

    /**
     * Reports sign-in failure.
     * @param reconnectionId Reconnection ID.
     * @param failureReason Failure message.
     * @param timeToFailure Reconnection time to failure.
     */
    override fun trackSignInFailed(
        reconnectionId: String,
        failureReason: String,
        timeToFailure: Long
    ) {
        val event = BaseAnalyticsEvent("signin_failed")
            .addProperty("reconnection_id", reconnectionId)
            .addProperty("failure_reason", failureReason)
            .addProperty("time_to_failure", timeToFailure)
        trackEvent(event)
    }

    /**
     * Reports a sign-in link being sent.
     * @param type Link type.
     * @param method Link method.
     * @param source Screen where the link was initiated.
     * @param isTrial Whether the link was created for a trial network.
     * @param invitedUsername The username which was used to generate the invitation.
     */
    override fun trackSignonLinkSent(
        type: String,
        method: String,
        source: String,
        isTrial: Boolean,
        invitedUsername: String?
    ) {
        val event = BaseAnalyticsEvent("signon_link_sent")
            .addProperty("type", type)
            .addProperty("method", method)
            .addProperty("source", source)
            .addProperty(
                "trial_network",
                MaskedAnalyticsParameter(
                    2,
                    AnalyticsUtils.booleanToOneZero(isTrial).toString()
                )
            );
        // invitee_id is only added when a username is supplied.
        if (invitedUsername != null) {
            val userId = AnalyticsUtils.generateUserId(invitedUsername, account()?.customization, crypto)
            event.addProperty("invitee_id", userId)
        }
        trackEvent(event)
    }

    /**
     * Reports supernode connection failure.
     * @param reconnectionId Reconnection ID.
     * @param connectionType Connection type.
     * @param port TCP port.
     */
    override fun trackSupernodeConnectionFailed(
        reconnectionId: String,
        connectionType: String,
        port: Int
    ) {
        val event = BaseAnalyticsEvent("supernode_reconnection_failed")
            .addProperty("reconnection_id", reconnectionId)
            .addProperty("connection_type", connectionType)
            .addProperty("port", port)
        trackEvent(event)
    }

    companion object {
        /**
         * Creates an [AnalyticsController] object.
         */
        @JvmStatic
        fun create(
            analyticsTrackers: List<AnalyticsApiConnection>,
            config: Config,
            crypto: Crypto,
            account: GetActiveAccountUseCase,
            customizations: Customizations
        ): AnalyticsController {
            // The trackers are copied into a new list, so later changes to the caller's list do
            // not affect the controller.
            val apiConnections = mutableListOf<AnalyticsApiConnection>()
            apiConnections.addAll(analyticsTrackers)
            // The admin decorator runs before the network decorator. Both read the account and
            // customization through lambdas, so the current values are used at each event rather
            // than at creation.
            return createController(
                apiConnections,
                listOf(
                    AdminEventDecorator(
                        activeContactListProvider = { account.invoke()?.contactList },
                        currentCustomizationProvider = { customizations.provideCurrent() }
                    ),
                    NetworkEventDecorator(currentCustomizationProvider = { customizations.provideCurrent() })
                ),
                config,
                crypto,
                account
            )
        }

        /**
         * Creates an [AnalyticsController] object with the given event decorators.
         */
        fun createController(
            trackers: List<AnalyticsApiConnection>,
            eventDecorators: List<EventDecorator>,
            config: Config,
            crypto: Crypto,
            account: GetActiveAccountUseCase
        ): AnalyticsController =
            AnalyticsControllerImpl(trackers, eventDecorators, config, crypto, account)
    }
}
