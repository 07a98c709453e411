/*
 * Drives the invite-required screen. It builds a view state of localized texts and two button
 * callbacks, and which texts it uses depends on whether a trial domain is set. It publishes that
 * state through a state flow. Button presses come back through the callbacks stored in that state
 * and leave as one-shot events on two shared flows: a share message and a navigation target. A
 * disabled flag stops repeat primary presses until onTrialStarted clears it and rebuilds the
 * state.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.core.R
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.InviteRequiredViewState
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class InviteRequiredViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val time: Time,
) : ViewModel() {

    /**
     * Starts in the join-team variant, since an empty domain selects it; setTrialDomain and the
     * primary button replace the value later.
     */
    private val viewState =
        MutableStateFlow<InviteRequiredViewState>(buildViewState(""))

    /**
     * Both event flows have no replay and no buffer. An event emitted while nothing collects is
     * dropped, and an emit with collectors waits until they take it.
     */
    private val shareMessageFlow = MutableSharedFlow<String>()
    private val navigationFlow = MutableSharedFlow<WorkDomainFlowNavigationScreens>()

    val shareMessages: Flow<String> = shareMessageFlow
    val navigation: Flow<WorkDomainFlowNavigationScreens> = navigationFlow

    /**
     * Exposed state that keeps upstream collection going only while the screen subscribes; its
     * initial value is also the join-team variant.
     */
    private val viewStateFlow: StateFlow<InviteRequiredViewState> =
        viewState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), buildViewState(""))

    fun getViewState() = viewStateFlow

    private var ctaClicked = false
    private var ctaDisabled = false

    /**
     * Tick count recorded by onTrialStarted; it is zero until then, so elapsedTicks first reports
     * the raw count.
     */
    private var lastTickCount: Long = 0

    /**
     * Ticks since the last trial start, e.g. 500 recorded then and 800 now gives 300.
     */
    val elapsedTicks: Long
        get() = time.tickCount - lastTickCount

    private val inviteLink: String = "https://invite.example/join"

    private fun primaryCtaClicked() {
        // Ignores repeat presses until onTrialStarted resets the flag, so each enabled press
        // yields one share message.
        if (ctaDisabled) return
        ctaClicked = true
        ctaDisabled = true
        viewModelScope.launch {
            // Copies the current state with only the button disabled, keeping the texts and
            // callbacks of whichever variant is shown.
            viewState.emit(viewState.value.copy(primaryCtaEnabled = false))
        }
        viewModelScope.launch {
            // The localized template's %link% placeholder is replaced with the invite link before
            // the message goes to collectors.
            val shareMessage = languageManager
                .optString("invite_required_join_team_share_message")
                .replace("%link%", inviteLink)
            shareMessageFlow.emit(shareMessage)
        }
    }

    /**
     * A non-empty domain gives the active-trial texts, with the domain put into the title's
     * %email_domain% placeholder; an empty one gives the join-team texts. Either variant takes the
     * primary button's enabled state from ctaDisabled at build time.
     */
    private fun buildViewState(trialDomain: String): InviteRequiredViewState {
        return if (trialDomain.isNotEmpty()) {
            InviteRequiredViewState(
                illustration = R.attr.forkIllustrationWork,
                title = languageManager
                    .optString("invite_required_active_trial_title")
                    .replace("%email_domain%", trialDomain),
                subtitle = languageManager.optString("invite_required_active_trial_subtitle"),
                primaryCtaLabel = languageManager
                    .optString("invite_required_active_trial_primary_button_text"),
                primaryCtaOnClick = { primaryCtaClicked() },
                primaryCtaEnabled = !ctaDisabled,
                secondaryCtaLabel = languageManager.optString("invite_required_active_trial_secondary_button_text"),
                secondaryCtaOnClick = { onSecondaryCtaClicked(hasActiveTrial = true) },
            )
        } else {
            InviteRequiredViewState(
                illustration = R.attr.forkIllustrationWork,
                title = languageManager.optString("invite_required_join_team_title"),
                subtitle = languageManager.optString("invite_required_join_team_subtitle"),
                primaryCtaLabel = languageManager
                    .optString("invite_required_join_team_primary_button_text"),
                primaryCtaOnClick = { primaryCtaClicked() },
                primaryCtaEnabled = !ctaDisabled,
                secondaryCtaLabel = languageManager.optString("invite_required_join_team_secondary_button_text"),
                secondaryCtaOnClick = { onSecondaryCtaClicked(hasActiveTrial = false) },
            )
        }
    }

    fun setTrialDomain(trialDomain: String) {
        // Replaces the whole state, so a disable done earlier by copy is lost unless ctaDisabled
        // is still set.
        viewState.value = buildViewState(trialDomain)
    }

    fun onTrialStarted(trialDomain: String) {
        // Cleared before the state is rebuilt, which takes the button's enabled state from it.
        this.ctaDisabled = false
        setTrialDomain(trialDomain)
        // Recorded after the rebuild; elapsedTicks counts from here.
        this.lastTickCount = time.tickCount
    }

    private fun onSecondaryCtaClicked(hasActiveTrial: Boolean) {
        // An active trial sends UPSELL, otherwise OLD_SIGNUP.
        viewModelScope.launch {
            navigationFlow.emit(
                if (hasActiveTrial) {
                    WorkDomainFlowNavigationScreens.UPSELL
                } else {
                    WorkDomainFlowNavigationScreens.OLD_SIGNUP
                }
            )
        }
    }
}
