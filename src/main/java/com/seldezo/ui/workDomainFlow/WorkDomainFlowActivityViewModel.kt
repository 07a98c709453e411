/*
 * Holds the state of the work-domain flow and a one-way channel of screen requests that the
 * activity collects and turns into navigation. Callers ask for a screen with navigateToScreen. The
 * activity sets origin and persistedEmail from its intent, and these two fields then drive the
 * trial check, the email domain and the origin attached to every analytics event. The logging
 * methods map the stored origin through NativeFlowOrigin.fromValue and forward the call to the
 * analytics helper.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.SignInActivityViewModelBase
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WorkDomainFlowActivityViewModel @Inject constructor(
    pttBus: PttBus,
    @ForegroundScope private val uiRunner: Runner,
    languageManager: LanguageManager,
    private val accounts: Accounts,
    signInManager: SignInManager,
    uiManager: UiManager,
    private val workDomainFlowConfig: WorkDomainFlowConfig,
    private val analyticsHelper: WorkDomainAnalyticsHelper,
    private val time: Time
): SignInActivityViewModelBase(pttBus, uiRunner, languageManager, accounts, signInManager, uiManager) {

    /**
     * Each read wraps the same channel, so two collectors would split the screens between them
     * rather than both receiving each one.
     */
    val screenFlow: Flow<WorkDomainFlowNavigationScreens>
        get() = screenFlowMutable.receiveAsFlow()

    /**
     * Conflated, so send never suspends and only the newest screen waits for a collector. Each
     * screen is taken once, so a collector that starts again does not get the last one again.
     */
    private val screenFlowMutable = Channel<WorkDomainFlowNavigationScreens>(Channel.CONFLATED)

    /**
     * Set from the launching intent. Read by getEmailDomain, and passed by the activity to two
     * navigation targets.
     */
    var persistedEmail: String? = null

    var chosenNetwork: String? = null

    var origin: String? = null

    var upsellFlag: Boolean = false

    var signUpFlag: Boolean = false

    var inviteFlag: Boolean = false

    var signUpName: String? = null

    var signUpNetwork: String? = null

    var surveyAnswer: String? = null

    var inviteSource: String? = null

    fun navigateToScreen(r: WorkDomainFlowNavigationScreens) {
        // The send runs in a coroutine, so the caller returns before the screen is delivered.
        viewModelScope.launch {
            screenFlowMutable.send(r)
        }
    }

    fun getEmailDomain(): String? = persistedEmail?.substringAfter('@')

    fun getCurrentUsername(): String? = StringUtils.nonEmptyOrNull(accounts.current.username)

    fun getTrialTimestamp(): Long?  {
        // Returns a timestamp only when the native trial flow is enabled and the current account
        // is valid. The server time is divided by 1000 with integer truncation, so 4999 gives 4.
        return if (workDomainFlowConfig.nativeTrialFlowEnabled && accounts.current.valid) {
            time.serverSystemTime / 1000L
        } else {
            null
        }
    }

    fun isNativeTrialOrigin(): Boolean {
        // Only the work-tab and emergency-upsell origins can count, and only when the config
        // enables the flow. Sign-up, any other value and a null origin all give false.
        return when (origin) {
            NativeFlowOrigin.SignUp.value -> false
            NativeFlowOrigin.SeldezoWorkTab.value,
            NativeFlowOrigin.EmergencyUpsell.value -> {
                workDomainFlowConfig.nativeTrialFlowEnabled
            }
            else -> false
        }
    }

    //analytics
    fun logNetworkChosen(chosenNetworkName : String) {
        // Sends the name just picked along with the chosenNetwork field, or an empty string when
        // that field is null. This method does not update chosenNetwork.
        analyticsHelper.logNetworkChosen(
            NativeFlowOrigin.fromValue(origin),
            chosenNetworkName,
            this.chosenNetwork ?: ""
        )
    }

    /**
     * Takes the same arguments as logScreenActionEvent. The two differ only in which helper method
     * receives them.
     */
    fun logScreenActionWithDefaults(
        screenName: WorkDomainScreenName,
        actionName: String,
        hyperlinkText: String?,
        timeSpent: Long
    ) {
        analyticsHelper.logScreenAction(
            screenName,
            NativeFlowOrigin.fromValue(origin),
            actionName,
            hyperlinkText,
            timeSpent
        )
    }

    fun logScreenActionEvent(
        screenName: WorkDomainScreenName,
        actionName: String,
        hyperlinkText: String?,
        timeSpentMs: Long
    ) {
        analyticsHelper.logScreenActionEvent(
            screenName,
            NativeFlowOrigin.fromValue(origin),
            actionName,
            hyperlinkText,
            timeSpentMs
        )
    }

    /**
     * Uses the origin as it stands at the time of the call, so a view logged before onCreate sets
     * origin carries the mapping of null.
     */
    fun logScreen(screenName: WorkDomainScreenName) {
        analyticsHelper.logScreenView(screenName, NativeFlowOrigin.fromValue(origin))
    }
}
