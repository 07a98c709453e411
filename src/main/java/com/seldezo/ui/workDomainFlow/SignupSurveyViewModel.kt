/*
 * Builds the signup survey screen's state and publishes it through a state flow. The state is a
 * localized title and three panels, each with texts, an illustration, the screen to navigate to
 * and an analytics label. The second panel's destination is chosen from config at every build, so
 * refreshState or refresh picks up a changed setting. refresh also records the tick count that
 * elapsedTicks measures from.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.core.R
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.Panel
import com.seldezo.ui.workDomainFlow.model.SignupSurveyViewState
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class SignupSurveyViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val time: Time,
    private val config: WorkDomainFlowConfig,
) : ViewModel() {

    /**
     * Built once here and once more for the exposed flow's initial value.
     */
    private val viewState = MutableStateFlow<SignupSurveyViewState>(buildViewState())

    /**
     * Upstream collection runs only while the screen is subscribed.
     */
    private val viewStateFlow: StateFlow<SignupSurveyViewState> =
        viewState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), buildViewState())

    fun getViewState() = viewStateFlow

    private fun buildViewState(): SignupSurveyViewState {
        // With the invite-required screen enabled, joining an existing team goes to
        // INVITE_REQUIRED_JOIN_TEAM; otherwise it falls back to OLD_SIGNUP like the third panel.
        val existingTeamNavigationScreen = if (config.inviteRequiredScreenEnabled) {
            WorkDomainFlowNavigationScreens.INVITE_REQUIRED_JOIN_TEAM
        } else {
            WorkDomainFlowNavigationScreens.OLD_SIGNUP
        }
        // Panels appear in list order, and only the second panel's destination varies between
        // builds.
        return SignupSurveyViewState(
            title = languageManager.optString("signup_survey_title"),
            panelList = listOf(
                Panel(
                    title = languageManager.optString("signup_survey_panel_one_title"),
                    subtitle = languageManager.optString("signup_survey_panel_one_subtitle"),
                    backgroundImage = R.attr.forkIllustrationWork,
                    nextScreen = WorkDomainFlowNavigationScreens.UPSELL,
                    analyticsClickText = "SetUpMyTeamForWork",
                ),
                Panel(
                    title = languageManager.optString("signup_survey_panel_two_title"),
                    subtitle = languageManager.optString("signup_survey_panel_two_subtitle"),
                    backgroundImage = R.attr.forkIllustrationExistingTeam,
                    nextScreen = existingTeamNavigationScreen,
                    analyticsClickText = "JoinAnExistingTeam",
                ),
                Panel(
                    title = languageManager.optString("signup_survey_panel_three_title"),
                    subtitle = languageManager.optString("signup_survey_panel_three_subtitle"),
                    backgroundImage = R.attr.forkIllustrationLocalCommunity,
                    nextScreen = WorkDomainFlowNavigationScreens.OLD_SIGNUP,
                    analyticsClickText = "EngageWithFriendsAndFamily",
                ),
            )
        )
    }

    fun refreshState() {
        // Rebuilds from scratch, so texts are re-read from languageManager as well as the config
        // flag.
        viewState.value = buildViewState()
    }

    /**
     * Zero until refresh first runs, so elapsedTicks reports the raw tick count before then.
     */
    private var lastTickCount: Long = 0

    fun refresh() {
        refreshState()
        // Set after the rebuild, e.g. a refresh at tick 1000 and a read at 1250 gives elapsedTicks
        // 250.
        lastTickCount = time.tickCount
    }

    val elapsedTicks: Long
        get() = time.tickCount - lastTickCount
}
