/*
 * Holds one pending navigation for the single injected instance: an account id, a target screen, a
 * variant and a primary-admin flag, each exposed read-only through its overridden property.
 * setPending fills all four, clear empties all four, and the individual setters can change one
 * field at a time. hasPendingNavigation is true only while every one of the four fields is
 * non-null.
 */
package com.seldezo.ui

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PendingPushNotificationNavigationManagerImpl @Inject constructor() :
    PendingPushNotificationNavigationManager {

    private var _accountId: String? = null
    override val accountId: String? get() = _accountId

    private var _targetScreen: ContactsDlgScreen.Type? = null
    override val targetScreen: ContactsDlgScreen.Type? get() = _targetScreen

    private var _variant: String? = null
    override val variant: String? get() = _variant

    private var _primaryAdminPush: Boolean? = null
    override val primaryAdminPush: Boolean? get() = _primaryAdminPush

    /**
     * A partly filled state, for example after calling setAccountId alone, still counts as no
     * pending navigation.
     */
    override val hasPendingNavigation: Boolean
        get() = accountId != null && targetScreen != null && variant != null && primaryAdminPush != null

    override fun setPending(
        accountId: String,
        primaryAdminPush: Boolean,
        targetScreen: ContactsDlgScreen.Type,
        variant: String,
    ) {
        setAccountId(accountId)
        setTargetScreen(targetScreen)
        setVariant(variant)
        setPrimaryAdminPush(primaryAdminPush)
    }

    override fun setAccountId(accountId: String?) {
        _accountId = accountId
    }

    override fun setTargetScreen(targetScreen: ContactsDlgScreen.Type?) {
        _targetScreen = targetScreen
    }

    override fun setVariant(variant: String?) {
        _variant = variant
    }

    override fun setPrimaryAdminPush(primaryAdminPush: Boolean?) {
        _primaryAdminPush = primaryAdminPush
    }

    override fun clear() {
        setAccountId(null)
        setTargetScreen(null)
        setVariant(null)
        setPrimaryAdminPush(null)
    }

    /**
     * The argument cannot be null, so this returns false whenever no account id is stored.
     */
    override fun matchesAccount(accountId: String): Boolean =
        this.accountId == accountId
}
