package com.seldezo.ui

/**
 * Where a tapped push notification asked to go, kept until the main screen of that account shows.
 */
interface PendingPushNotificationNavigationManager {
    val accountId: String?
    val targetScreen: ContactsDlgScreen.Type?
    val variant: String?
    val primaryAdminPush: Boolean?
    val hasPendingNavigation: Boolean

    fun setPending(accountId: String, primaryAdminPush: Boolean, targetScreen: ContactsDlgScreen.Type, variant: String)

    fun setAccountId(accountId: String?)

    fun setTargetScreen(targetScreen: ContactsDlgScreen.Type?)

    fun setVariant(variant: String?)

    fun setPrimaryAdminPush(primaryAdminPush: Boolean?)

    fun clear()

    fun matchesAccount(accountId: String): Boolean
}
