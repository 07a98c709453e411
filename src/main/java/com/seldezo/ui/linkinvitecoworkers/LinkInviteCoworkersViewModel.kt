/*
 * Backs the onboarding screen for inviting coworkers by link. It builds a view state from
 * localized texts, the current account, remote config and the invite use case. Collecting the use
 * case's invite data flow from init keeps that state current. Click handlers set the copied flag,
 * request a link, emit one-shot UI events and send analytics, all under the onboarding quick-join
 * type.
 */
package com.seldezo.ui.linkinvitecoworkers

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.QuickJoinAnalytics
import com.seldezo.config.FirebaseConfig
import com.seldezo.localization.LanguageManager
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase
import com.seldezo.ui.linkinvitecoworkers.model.LinkInviteCoworkersViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LinkInviteCoworkersViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val accounts: Accounts,
    private val firebaseConfig: FirebaseConfig,
    private val inviteLinkUseCase: InviteLinkUseCase,
    private val analytics: QuickJoinAnalytics,
) : ViewModel() {
    /**
     * Fixed type used for every link request, invite data lookup and analytics name in this class.
     */
    private val quickJoinType = QuickJoinType.ONBOARDING

    private val mutableLinkCopied = MutableStateFlow(false)
    val linkCopied: StateFlow<Boolean> = mutableLinkCopied

    /**
     * With no replay and one extra buffer slot, an event emitted while nobody collects is dropped
     * rather than replayed later.
     */
    private val mutableUiEvents = MutableSharedFlow<LinkInviteUiEvent>(0, 1)

    val uiEvents: SharedFlow<LinkInviteUiEvent> = mutableUiEvents.asSharedFlow()

    private val mutableViewState = MutableStateFlow(buildViewState())

    /**
     * Only shares upstream while the UI collects; the initial value is a separately built state.
     */
    val viewState: StateFlow<LinkInviteCoworkersViewState> = mutableViewState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        buildViewState(),
    )

    init {
        viewModelScope.launch {
            // Replaces only the invite data, keeping texts and the QR flag as last built.
            inviteLinkUseCase.inviteDataFlow.collect { inviteData ->
                mutableViewState.update {
                    it.copy(inviteData = inviteData)
                }
            }
        }
    }

    private fun buildViewState(): LinkInviteCoworkersViewState {
        val current = accounts.current
        return LinkInviteCoworkersViewState(
            title = languageManager.optString("invite_coworkers_link_title"),
            subtitle = languageManager.optString("invite_coworkers_link_subtitle"),
            showQrCode = current.mesh && current.trialNetwork &&
                firebaseConfig.enableInviteQrcodeEmptyStateWork,
            inviteData = inviteLinkUseCase.getInviteData(quickJoinType),
            inviteButtonText = languageManager.optString("invite_coworkers_link_action_button_text"),
            nextButtonText = languageManager.optString("button_next"),
            continueWithoutInvitingDialogTitleText = languageManager.optString("invite_coworkers_continue_without_inviting_dialog_title_text"),
            continueWithoutInvitingDialogBodyText = languageManager.optString("invite_coworkers_continue_without_inviting_dialog_body_text"),
            continueWithoutInvitingDialogCancelText = languageManager.optString("invite_coworkers_continue_without_inviting_dialog_cancel_text"),
            continueWithoutInvitingDialogContinueText = languageManager.optString("invite_coworkers_continue_without_inviting_dialog_continue_text"),
        )
    }

    private fun showContinueWithoutInvitingDialog() {
        viewModelScope.launch {
            mutableUiEvents.emit(LinkInviteUiEvent.ShowContinueWithoutInvitingDialog)
        }
    }

    fun onNextClick() {
        // Next never advances directly; it asks the UI to confirm via the dialog event.
        showContinueWithoutInvitingDialog()
        analytics.trackButtonNext(quickJoinType.analyticsName)
    }

    fun onCopyLinkClick() {
        mutableLinkCopied.value = true
        inviteLinkUseCase.requestLink(quickJoinType)
        // Reports whether a non-empty link was already present in the current state when the copy
        // happened.
        analytics.trackSignupLinkCopied(
            quickJoinType.analyticsName,
            !mutableViewState.value.inviteData?.inviteLinkValue.isNullOrEmpty(),
        )
    }

    fun onScreenViewed() {
        analytics.trackScreenView(quickJoinType.analyticsName)
    }

    fun localize() {
        viewModelScope.launch {
            // Rebuilds every field, so texts pick up the new language and invite data is re-read
            // from the use case.
            mutableViewState.value = buildViewState()
        }
    }
}
