package com.seldezo.client.core.analytics

/**
 * Analytics of the emergency button upsell: the talk screen showing it, the button click and
 * the choices of the upsell screen. The contact type is "user", "echo", "channel", "adhoc" or
 * empty.
 */
interface EmergencyUpsellAnalytics {
    fun trackTalkScreenOpened(contactType: String)

    fun trackUpsellClick(contactType: String)

    fun trackStartTrialClicked()

    fun trackDontTellMeAgainClicked()

    fun trackCloseClicked()
}
