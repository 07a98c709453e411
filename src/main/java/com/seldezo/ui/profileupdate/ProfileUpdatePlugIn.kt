/*
 * Listens on the PttBus for completed sign-ins and either opens the profile update screen or, on a
 * first sign-in to a trial network, sends a coworker join notification. start registers the debug
 * switch with the external config when one is injected, creates a scope and subscribes handleEvent
 * to the bus through it. stop cancels that scope. The screen is shown when the debug switch is on,
 * or on a first sign-in with coworker invites enabled, an accepted invitation and a sign-in method
 * that asks for a profile update.
 */
package com.seldezo.ui.profileupdate

import android.content.Intent
import com.seldezo.accounts.Accounts
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.events.Event
import com.seldezo.events.SignInCompletedEvent
import com.seldezo.invitecoworker.CoworkerJoinNotification
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInActivityRequest
import com.seldezo.plugins.PlugInBackAction
import com.seldezo.plugins.PlugInHelper
import com.seldezo.plugins.PlugInMenu
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import com.seldezo.zac.ExportedValueImpl
import com.seldezo.zac.ExternalConfig
import com.seldezo.zac.ExternalConfigSetup
import com.seldezo.zac.ValueCategory
import java.util.Optional
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

@Singleton
class ProfileUpdatePlugIn @Inject constructor(
    private val externalConfigSetup: Optional<ExternalConfigSetup>,
    private val firebaseConfig: dagger.Lazy<FirebaseConfig>,
    private val logger: Logger,
    private val pttBus: PttBus,
    private val plugInHelper: PlugInHelper,
    private val signInManager: SignInManager,
    private val accounts: Accounts,
    private val coworkerJoinNotification: CoworkerJoinNotification
) : PlugIn, PlugInMenu {

    /**
     * Set in start and passed to the bus collection, then cancelled and cleared in stop. It is
     * null while stopped.
     */
    private var scope: CoroutineScope? = null

    override fun start(onComplete: () -> Unit) {
        with(logger) {
            write("(ProfileUpdatePlugIn) Starting")
        }
        externalConfigSetup.ifPresent(::applyExternalSetup)
        // Each start creates a fresh scope, so stop must run before the next start for the
        // previous scope to be cancelled.
        val scope = ScopeHelper.supervisorMain().also { this.scope = it }
        pttBus.collect(
            scope,
            1,
            cb = ::handleEvent
        )

        // onComplete runs right after subscribing, without waiting for any event.
        onComplete()
    }

    override fun stop() {
        scope?.cancel()
        scope = null
    }

    /**
     * A debug value exposed through the external config. When it reads true, every completed
     * sign-in opens the profile screen. Without an external value it falls back to false via
     * defaultShowCreateAccount.
     */
    private val showCreateAccount = ExportedValueImpl(
        key = "show_create_account",
        prettyName = "Create Profile on Sign-in",
        category = ValueCategory.DEBUG,
        fallback = ::defaultShowCreateAccount
    )

    private fun applyExternalSetup(externalConfigSetup: ExternalConfigSetup) {
        externalConfigSetup.performAction { config ->
            registerExternalConfig(config)
        }
    }

    private fun registerExternalConfig(externalConfig: ExternalConfig): Unit = with(externalConfig) {
        registerValueForExternalConfiguration(showCreateAccount)
    }

    private fun handleEvent(event: Event) {
        // Every other event type is ignored.
        val signedInEvent = event as? SignInCompletedEvent ?: return
        if (shouldShowProfileUpdate(signedInEvent)) {
            logger.write("$logTag Showing profile update screen")
            plugInHelper.makeActivity(
                PlugInActivityRequest(
                    ProfileUpdateViewModel::class.java,
                    ProfileUpdateViewBinding::class.java,
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    backAction = PlugInBackAction.exit
                )
            )
        } else if (
            signInManager.isFirstSignIn &&
            accounts.current.trialNetwork &&
            firebaseConfig.get().enableNewUserNotification
        ) {
            // Reached only when the profile screen is not shown. Here the notification carries the
            // account username, whereas the view model sends the entered full name after a
            // successful save.
            val userId = signedInEvent.account.username
            coworkerJoinNotification.sendJoinNotification(userId)
        }
    }

    private fun shouldShowProfileUpdate(event: SignInCompletedEvent): Boolean {
        // The debug switch bypasses all the other checks. Each check below that fails returns
        // false.
        if (showCreateAccount.get()) return true

        if (!signInManager.isFirstSignIn) return false
        if (!firebaseConfig.get().enableInviteCoworkers) return false

        val isInvitationAccepted = isInvitationAccepted()
        if (!isInvitationAccepted) {
            logger.write("$logTag Skipping profile update (not an invitation)")
            return false
        }

        val method = event.signInContext?.method
        // A missing sign-in context or method yields null, and comparing null with true gives
        // false, so the screen is skipped.
        if (method?.updateProfileOnFirstSignIn == true) return true

        logger.write("$logTag Skipping profile update screen (sign in method ${method?.analyticsName}")
        return false
    }

    /**
     * A missing last login response counts as not accepted.
     */
    private fun isInvitationAccepted(): Boolean = accounts.current
        .contactList
        .lastLoginResponse
        ?.invitationAccepted == true

    private companion object {
        private const val logTag = "(ProfileUpdatePlugIn)"

        private fun defaultShowCreateAccount(): Boolean = false
    }
}
