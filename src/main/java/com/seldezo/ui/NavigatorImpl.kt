package com.seldezo.ui

import android.content.Context
import android.content.Intent
import com.seldezo.core.UiManager
import com.seldezo.navigation.NavigationTarget
import com.seldezo.navigation.Navigator
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity
import javax.inject.Inject

/**
 * Implements navigation with the injected context, unless a target carries its own context.
 */
class NavigatorImpl @Inject constructor(
    private val context: Context,
    private val uiManager: UiManager
) : Navigator {
    /** Creates an [Intent] to navigate to a desired screen. */
    private fun createIntent(): Intent {
        val intent = uiManager.createUiIntent()
        // Keeps any flags the UI intent already has, adds FLAG_ACTIVITY_CLEAR_TOP so activities
        // above the target in the task are finished, and strips FLAG_ACTIVITY_NEW_TASK.
        intent.flags = ((intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP) and Intent.FLAG_ACTIVITY_NEW_TASK.inv())
        return intent
    }

    /** Navigates to the main app screen. */
    private fun navigateToMain() {
        uiManager.showMainScreen(false, true)
    }

    /** Navigates to the sign-in/welcome screen. */
    private fun navigateToWelcome() {
        // Always uses the injected context and a plain intent, without the flags set by
        // createIntent.
        val intent = Intent(context, WelcomeActivity::class.java)
        context.startActivity(intent)
    }

    /** Navigates to a location by using a specific [NavigationTarget]. */
    override fun navigateTo(target: NavigationTarget) {
        // NavigateBack acts only when the injected context is a SeldezoActivityBase; with any other
        // context it does nothing.
        when (target) {
            is NavigationTarget.History -> navigateToHistory(target, target.startTexting)
            is NavigationTarget.Talk -> navigateToTalk(target)
            is NavigationTarget.Main -> navigateToMain()
            is NavigationTarget.CallHistory -> navigateToCallHistory(target)
            is NavigationTarget.WelcomeScreen -> navigateToWelcome()
            is NavigationTarget.NavigateBack -> {
                (context as? SeldezoActivityBase)?.finishTask()
            }
            else -> {}
        }
    }

    /** Navigates to the history view for a target contact. */
    private fun navigateToHistory(navTarget: NavigationTarget.History, autoStartTexting: Boolean) {
        // A context supplied by the target wins over the injected one.
        val ctx = navTarget.context ?: context
        val intent = createIntent()
        intent.putExtra("com.seldezo.contactId", navTarget.contactId)
        // Shares the contactId key with talk navigation; this boolean extra selects which screen
        // opens.
        intent.putExtra("com.seldezo.openHistoryScreen", true)
        intent.putExtra("com.seldezo.startTexting", autoStartTexting)
        ctx.startActivity(intent)
    }

    /** Navigates to the talk view for a target contact. */
    private fun navigateToTalk(navTarget: NavigationTarget.Talk) {
        val ctx = navTarget.context ?: context
        val intent = createIntent()
        intent.putExtra("com.seldezo.contactId", navTarget.contactId)
        intent.putExtra("com.seldezo.openTalkScreen", true)
        ctx.startActivity(intent)
    }

    /** Navigates to the call history view. */
    private fun navigateToCallHistory(navTarget: NavigationTarget.CallHistory) {
        val ctx = navTarget.context ?: context
        ctx.startActivity(
            DispatchCallHistoryActivity.createIntent(
                ctx,
                navTarget.channelName,
                navTarget.callerName,
                navTarget.callerDisplayName,
                navTarget.callId
            )
        )
    }
}
