/*
 * Defines the closed set of places navigation can go, some carrying the contact, email or call
 * data needed there.
 */
package com.seldezo.navigation

import android.content.Context

sealed class NavigationTarget {
    /**
     * Field-less plain classes like this compare by identity, unlike the data subclasses.
     */
    class Main : NavigationTarget()
    class WelcomeScreen : NavigationTarget()
    class WorkDomainFlowSignUpNetwork : NavigationTarget()
    class WorkDomainFlowEmail : NavigationTarget()
    data class WorkDomainFlowOldSignup(val email: String) : NavigationTarget()
    class WorkDomainFlowInviteRequiredJoinTeam : NavigationTarget()
    class WorkDomainFlowInviteRequiredActiveTrial(val email: String) : NavigationTarget()
    class WorkDomainFlowUpsell : NavigationTarget()
    class WorkDomainFlowSignUpSurvey : NavigationTarget()
    class WorkDomainFlowSignUpName : NavigationTarget()
    data class Talk(
        val contactId: String
    ) : NavigationTarget()
    data class History(
        val contactId: String,
        val startTexting: Boolean
    ) : NavigationTarget()
    data class CallHistory(
        val channelName: String?,
        val callerName: String?,
        val callerDisplayName: String?,
        val callId: Long
    ) : NavigationTarget()

    class NavigateBack : NavigationTarget()

    /**
     * Declared in the body, so data-class equals and hashCode ignore it; it is set after
     * construction.
     */
    var context: Context? = null

}
