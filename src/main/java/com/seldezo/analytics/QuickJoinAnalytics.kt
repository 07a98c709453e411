package com.seldezo.analytics

/**
 * Screens that invite coworkers to a network with a sign-up link. The source is the
 * analytics name of the quick-join place the screen was opened from.
 */
interface QuickJoinAnalytics {
    fun trackScreenView(source: String?)

    fun trackButtonNext(source: String?)

    fun trackButtonReset(source: String?)

    fun trackButtonAddEmailOrSms(source: String?)

    fun trackSignupLinkCopied(source: String?, linkReceived: Boolean)
}
