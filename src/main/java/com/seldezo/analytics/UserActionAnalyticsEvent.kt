package com.seldezo.analytics

import com.seldezo.accounts.Account
import com.seldezo.core.DisconnectType
import com.seldezo.core.analytics.SignInContext

/**
 * Events for what the user does with the app itself: signing in and out, status changes,
 * shifts, opening screens.
 */
class UserActionAnalyticsEvent private constructor(analyticsId: String) : BaseAnalyticsEvent(analyticsId) {

    override fun addProperty(key: String, property: Any?): UserActionAnalyticsEvent {
        super.addProperty(key, property)
        return this
    }

    companion object {
        private const val KEY_SOURCE = "source"
        private const val KEY_STATUS = "status"
        private const val KEY_METHOD = "method"
        private const val KEY_TYPE = "type"

        /**
         * Status codes as the server knows them: 1 offline, 2 available, 3 busy.
         */
        private fun statusText(status: Int) = when (status) {
            1 -> "offline"
            2 -> "available"
            3 -> "busy"
            else -> "unknown"
        }

        @JvmStatic
        fun statusChanged(status: Int, solo: Boolean): UserActionAnalyticsEvent =
            UserActionAnalyticsEvent("status_changed")
                .addProperty(KEY_STATUS, statusText(status))
                .addProperty("solo", AnalyticsUtils.booleanToOneZero(solo))

        @JvmStatic
        fun accountCreated(registeredFlow: String?, writeStorage: Boolean, readPhone: Boolean, readContacts: Boolean): UserActionAnalyticsEvent =
            UserActionAnalyticsEvent("account_created")
                .addProperty("flow", registeredFlow)
                .addProperty("permission_storage", AnalyticsUtils.booleanToOneZero(writeStorage))
                .addProperty("permission_phone", AnalyticsUtils.booleanToOneZero(readPhone))
                .addProperty("permission_contacts", AnalyticsUtils.booleanToOneZero(readContacts))

        /**
         * The outcome of a sign-in (error code 0 is success), and the invitation accepted with it.
         * Reconnects without a sign-in context report nothing.
         */
        @JvmStatic
        fun createSignInEvents(
            context: SignInContext?,
            account: Account,
            trialNetwork: Boolean,
            firstSignIn: Boolean,
            errorCode: Int,
            invitationAccepted: Boolean
        ): List<AnalyticsEvent>? {
            if (context == null) return null
            val success = errorCode == 0
            val events = ArrayList<AnalyticsEvent>()
            val event = UserActionAnalyticsEvent(if (success) "signin" else "signin_failed")
                .addProperty(KEY_METHOD, context.method.analyticsName)
                .addProperty("idp_auto", context.analytics?.idpAuto)
                .addProperty("network", AnalyticsUtils.getNetworkName(account.customization))
                .addProperty("trial_network", AnalyticsUtils.booleanToOneZero(trialNetwork))
                .addProperty("first_signin", AnalyticsUtils.booleanToOneZero(firstSignIn))
            if (!success) {
                event.addProperty("error_code", errorCode)
            }
            events.add(event)
            if (success && invitationAccepted) {
                events.add(ContactAnalyticsEvent.invitationAccepted(firstSignIn))
            }
            return events
        }

        @JvmStatic
        fun disconnectEvents(disconnectType: DisconnectType, account: Account): List<AnalyticsEvent> =
            listOf(
                UserActionAnalyticsEvent("signout")
                    .addProperty(KEY_TYPE, disconnectType.analyticsName)
                    .addProperty("network", AnalyticsUtils.getNetworkName(account.customization))
            )

        @JvmStatic
        fun createShiftStart(displayName: String?, hasImage: Boolean): UserActionAnalyticsEvent =
            UserActionAnalyticsEvent("shift_started")
                .addProperty("has_name", AnalyticsUtils.booleanToOneZero(!displayName.isNullOrEmpty()))
                .addProperty("has_image", AnalyticsUtils.booleanToOneZero(hasImage))

        @JvmStatic
        fun createShiftEnd(method: UserActionAnalyticsEventShiftEndMethod): UserActionAnalyticsEvent =
            UserActionAnalyticsEvent("shift_ended").addProperty(KEY_METHOD, method.text)

        /**
         * The adhoc creation screen was opened.
         */
        @JvmStatic
        fun create(source: ContactAnalyticsEventSource): UserActionAnalyticsEvent =
            UserActionAnalyticsEvent("adhoc_create_opened").addProperty(KEY_SOURCE, source.text)

        @JvmStatic
        fun promoShow(): UserActionAnalyticsEvent = UserActionAnalyticsEvent("promo_show")

        @JvmStatic
        fun settingsOpened(): UserActionAnalyticsEvent = UserActionAnalyticsEvent("settings_opened")

        @JvmStatic
        fun welcomeScreenOpened(): UserActionAnalyticsEvent = UserActionAnalyticsEvent("welcome_screen_opened")
    }
}
